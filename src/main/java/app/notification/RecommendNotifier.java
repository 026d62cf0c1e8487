/*
 * Builds and shows a recommendation notification from a push Bundle. start reads the MixiRecommend
 * entity and push id, then runs RecommendTask with the article owner's id. The task fetches that
 * person through MixiGraphSyncer and builds NotificationParams with the person's profile image as
 * large icon and an optional big picture. It captures comment and feedback state in a
 * RecommendState and passes both to MixiNotification.RECOMMEND.show. Any caught API, I/O or
 * resource id failure skips the notification.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.io.IOException;

import fileutil.IoUtils;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.R;
import jp.oblato.android.app.notification.entity.MixiRecommend;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.client.MixiGraphSyncer;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.android.push.entity.CreateResourceEvent;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

public class RecommendNotifier {

    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Written by start and read by RecommendTask, so start must set them before the task runs; a
     * second start overwrites them for a task still running.
     */
    private Context context;
    private MixiRecommend recommend;
    private String pushId;
    private ImageViewLoader imageLoader;

    public void start(Context context, Bundle bundle) {
        this.context = context;
        // If the bundle lacks recommend_entity this is null and the getArticle call below throws
        // NullPointerException inside start.
        this.recommend = (MixiRecommend) bundle.getParcelable("recommend_entity");
        this.pushId = bundle.getString("push_id");
        this.imageLoader = new ImageViewLoader(context);
        // Only the owner id is passed to the task; the entity itself is read back from the outer
        // field.
        new RecommendTask(this.context).execute(new Integer[]{this.recommend.getArticle().getOwner().getId()});
    }

    private final class RecommendTask extends AsyncTaskV2 {
        Context context;

        public RecommendTask(Context context) {
            this.context = context;
        }

        /**
         * Snapshot of the article's comment and feedback permissions and counts, plus its resource
         * id parsed into a FeedResourceId; a malformed id throws ResourceIdFormatException.
         */
        private static RecommendState buildResourceState(MixiRecommend recommend) throws ResourceIdFormatException {
            RecommendState state = new RecommendState();
            state.canComment = recommend.getArticle().getObject().getComment().getCanComment();
            state.commentCount = recommend.getArticle().getObject().getComment().getCount();
            state.canFeedback = recommend.getArticle().getObject().getFeedback().getCanFeedback();
            state.feedbackCount = recommend.getArticle().getObject().getFeedback().getCount();
            state.resourceId = FeedResourceId.parse(recommend.getArticle().getObject().getResourceId());
            return state;
        }

        @SuppressLint("UnspecifiedImmutableFlag")
        private MixiNotification.NotificationParams buildNotification(MixiRecommend recommend, MixiPerson person)
                throws IOException, ResourceIdFormatException {
            MixiNotification.NotificationParams params = new MixiNotification.NotificationParams();
            params.smallIcon = R.drawable.mixi_notify_new_feed;
            // Bitmaps are fetched synchronously, which is why this is called only from
            // doInBackground.
            Bitmap largeIcon = ImageViewLoader.loadBitmapSync(this.context, person.getProfileImage().getUrl());
            params.largeIcon = largeIcon;
            params.subText = recommend.getPushNotify().getTitle();
            params.timestamp = System.currentTimeMillis();
            params.title = recommend.getPushNotify().getTitle();
            params.text = recommend.getPushNotify().getBody();
            params.autoCancel = true;
            params.clearable = false;
            // Tapping opens VoiceEntryDetailActivity for the article, with extras recording an
            // Open action, the RECOMMEND event and the push id.
            Intent intent = VoiceEntryDetailActivity.newIntent(this.context, FeedResourceId.parse(recommend.getArticle().getObject().getResourceId()));
            intent.putExtra("action", PushNotifyLogService.LogMethod.Open.name()).putExtra("event", CreateResourceEvent.RECOMMEND.toString()).putExtra("push_id", RecommendNotifier.this.pushId);
            // FLAG_CANCEL_CURRENT discards any earlier pending intent for request code 0, so a new
            // push replaces the previous extras rather than reusing them.
            params.contentIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Without an image URL the notification keeps the default style and shows no big
            // picture.
            if (recommend.getPushNotify().getImageUrl() != null) {
                Bitmap bigPictureIcon = ImageViewLoader.loadBitmapSync(this.context, recommend.getPushNotify().getImageUrl());
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bigPictureIcon);
                params.style = bigPictureStyle;
            }
            return params;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            MixiPerson person = null;
            Integer[] owner = (Integer[]) args;
            Context context = this.context;
            MixiGraphSyncer client = null;
            // The listed API failures are swallowed, leaving person null so no notification is
            // shown; the client is closed in finally whether or not the call succeeded.
            try {
                client = new MixiGraphSyncer(context);
                person = client.getPerson(owner[0].toString());
            } catch (MixiApiInvalidRefreshTokenException | MixiApiNetworkException
                        | MixiApiRequestException | MixiApiResponseException | MixiApiServerException ignored) {
            } finally {
                IoUtils.closeQuietly(client);
            }
            if (owner[0] != null && person != null) {
                MixiRecommend recommend = RecommendNotifier.this.recommend;
                try {
                    MixiNotification.NotificationParams params = this.buildNotification(recommend, person);
                    RecommendState state = RecommendTask.buildResourceState(recommend);
                    // Both failure types from building are caught together, so a failed image
                    // download or bad resource id drops the notification silently.
                    MixiNotification.RECOMMEND.show(this.context, params, state);
                } catch (IOException | ResourceIdFormatException ignored2) {
                }
            }
            return null;
        }
    }

    /**
     * Carries the article's interaction state to MixiNotification.RECOMMEND.show alongside the
     * display params.
     */
    public static class RecommendState {
        public boolean canComment;
        public int commentCount;
        public boolean canFeedback;
        public int feedbackCount;
        public FeedResourceId resourceId;
    }
}
