/*
 * Shows a promotion notification with a large image for a push. handle starts an
 * ImageNotificationTask with the image_url extra, the application context and the push intent.
 * doInBackground returns a bitmap, which onPostExecute casts back. onPostExecute builds the
 * notification from the title, message, url, push_id and message_id extras, shows it through
 * MixiNotification.PROMOTION and tracks it as "gap_promotion".
 */
package app.push.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import app.tracking.NotificationTracker;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.R;
import jp.oblato.android.logoff.MixiLogoffTopActivity;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.WebIntentUtils;

public class ImagePromotionHandler implements PushHandler {

    private static final class ImageNotificationTask extends AsyncTaskV2 {

        private final Context context;
        private final Intent intent;

        public ImageNotificationTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Get contents
            final String imageUrl = ((String[]) params)[0];
            Bitmap largeIcon = null;
            // TextUtils.isEmpty covers both a missing image_url (the null single element of the
            // params array) and an empty string; either way the bundled promo_icon is decoded
            // instead.
            if (!TextUtils.isEmpty(imageUrl)) {
                largeIcon = new ImageViewLoader(context).loadBitmapSync(context, imageUrl);
            } else {
                largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.promo_icon);
            }
            return largeIcon;
        }

        @Override
        protected final void onPostExecute(Object result) {
            final Bitmap largeIcon = (Bitmap) result;

            final String title = intent.getStringExtra("title");
            final String body = intent.getStringExtra("message");
            final String eventType = intent.getStringExtra("event");

            // Create notification
            final String notificationTitle = TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title;

            final Intent promotion;
            final String url = intent.getStringExtra("url");
            final String pushId = intent.getStringExtra("push_id");
            final String messageId = intent.getStringExtra("message_id");
            // Without a url, a tap opens MixiLogoffTopActivity. With one, a web intent for the
            // parsed URL is built, and the raw url is also kept in the URL extra.
            if (TextUtils.isEmpty(url)) {
                promotion = new Intent(context, MixiLogoffTopActivity.class);
            } else {
                promotion = WebIntentUtils.createWebIntent(context, Uri.parse(url), true);
                promotion.putExtra("URL", url);
            }

            // These extras are set for both targets, so PUSH_ID and push_id carry the same value,
            // and the open is tagged with the LogMethod.Open name and the push's event.
            promotion.putExtra("PUSH_ID", pushId);
            promotion.putExtra("MESSAGE_ID", messageId);
            promotion.putExtra("from_notification_bar", "gap_promotion");
            promotion.putExtra(
              "action", PushNotifyLogService.LogMethod.Open.name())
              .putExtra("event", eventType)
              .putExtra("push_id", pushId);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later promotion whose intent is
            // equal under Intent.filterEquals reuses this PendingIntent with its extras replaced.
            // FLAG_IMMUTABLE keeps holders from changing them.
            final PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, promotion,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            final MixiNotification.NotificationParams params = new MixiNotification.NotificationParams();
            params.number = 1;
            params.smallIcon = R.drawable.ic_push_status;
            params.subText = body;
            params.timestamp = System.currentTimeMillis();
            params.text = body;
            params.title = notificationTitle;
            params.contentIntent = pendingIntent;
            params.autoCancel = true;
            params.clearable = true;
            params.largeIcon = largeIcon;
            MixiNotification.PROMOTION.show(context, params, null);

            NotificationTracker.trackPushNotification("gap_promotion");
        }

    }

    @Override
    public final void handle(Context context, Intent intent) {
        final String[] params = new String[] {
                intent.getStringExtra("image_url")
        };
        // The task keeps its context after handle returns, so the application context is passed
        // rather than the receiver's.
        final ImageNotificationTask ImageNotificationTask = new ImageNotificationTask(context.getApplicationContext(), intent);
        ImageNotificationTask.execute(params);
    }

}
