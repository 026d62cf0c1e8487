/*
 * Maps the service name carried by a feedback to the detail screen that shows it.
 * findByServiceName picks the constant whose service name string matches. Its dispatch method then
 * builds an Intent from the feedback's identity or fallback resource id, starts the activity and
 * returns whether it did. VOICE and VOICE_COMMENT_FEEDBACK return false when the poster is neither
 * the signed-in user nor a friend, and PHOTO_ALBUM returns false when no album id can be formed.
 * Only the two voice constants read the optional push Bundle.
 */
package jp.oblato.android.app.notification.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import jp.oblato.android.app.checkin.CheckInDetailActivity;
import jp.oblato.android.app.photo.PhotoEntryDetailActivity;
import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity;
import jp.oblato.android.app.review.ReviewEntryDetailActivity;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.android.myself.MyselfHelperProvider;
import jp.oblato.android.relation.PersonRelationChecker;
import jp.oblato.api.ResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.MixiFeedback;
import jp.oblato.entity.MixiPerson;
import jp.oblato.util.PostIdUtils;

import org.json.JSONException;
import org.json.JSONObject;

public enum NotificationDetailDispatcher
{

    /**
     * Opens a voice post only for the user's own posts or a friend's; otherwise it returns false
     * and starts nothing.
     */
    VOICE("voice")
    {

        @Override
        public final boolean dispatch(Context context, MixiFeedback mixifeedback, Bundle bundle)
        {
            boolean flag = true;
            Intent intent = new Intent(context, VoiceEntryDetailActivity.class);
            intent.setAction("android.intent.action.VIEW");
            jp.oblato.api.entity.MixiFeedback.MixiFeedbackIdentity mixifeedbackidentity = mixifeedback.feedbackIdentity;
            String s = mixifeedbackidentity.userId;
            if (PersonRelationChecker.isMyself(context, s) || PersonRelationChecker.isFriend(context, s))
            {
                // The post id combines the poster's user id with the identity's post time.
                intent.putExtra("mTargetPostId", PostIdUtils.createPostId(s, mixifeedbackidentity.postTime));
                intent.putExtra("userIsMySelf", true);
                intent.putExtra("callFrom", (new StringBuilder()).append(NotificationDetailDispatcher.class.getSimpleName()).append(".")
                        .append(name()).toString());
                // Push extras are copied only when a Bundle is given; a key missing from the
                // Bundle becomes a null extra.
                if (bundle != null)
                {
                    intent.putExtra("event", bundle.getString("event"));
                    intent.putExtra("resource_id", bundle.getString("resource_id"));
                    intent.putExtra("push_id", bundle.getString("push_id"));
                }
                context.startActivity(intent);
            } else
            {
                flag = false;
            }
            return flag;
        }

    },
    /**
     * Like VOICE, except that the post time can come from the identity's JSON data when the
     * identity has none.
     */
    VOICE_COMMENT_FEEDBACK("voice_comment_feedback")
    {

        @Override
        public final boolean dispatch(Context context, MixiFeedback mixifeedback, Bundle bundle)
        {
            boolean flag = false;
            Intent intent = new Intent(context, VoiceEntryDetailActivity.class);
            intent.setAction("android.intent.action.VIEW");
            jp.oblato.api.entity.MixiFeedback.MixiFeedbackIdentity mixifeedbackidentity = mixifeedback.feedbackIdentity;
            String s = mixifeedbackidentity.userId;
            if (PersonRelationChecker.isMyself(context, s) || PersonRelationChecker.isFriend(context, s))
            {
                String s1;
                if (mixifeedbackidentity.postTime != null)
                {
                    s1 = mixifeedbackidentity.postTime;
                } else
                {
                    try
                    {
                        // The post time is read as a long and turned back into text, so data such
                        // as {"post_time":1400} gives "1400".
                        s1 = (new StringBuilder()).append(new JSONObject(mixifeedbackidentity.data).getLong("post_time")).toString();
                    }
                    catch (JSONException jsonexception)
                    {
                        // Data that is not valid JSON, or that has no "post_time" long, makes
                        // dispatch return false without starting anything.
                        return flag;
                    }
                }
                intent.putExtra("mTargetPostId", PostIdUtils.createPostId(s, s1));
                intent.putExtra("userIsMySelf", true);
                intent.putExtra("callFrom", (new StringBuilder()).append(NotificationDetailDispatcher.class.getSimpleName()).append(".")
                        .append(name()).toString());
                if (bundle != null)
                {
                    intent.putExtra("event", bundle.getString("event"));
                    intent.putExtra("resource_id", bundle.getString("resource_id"));
                    intent.putExtra("push_id", bundle.getString("push_id"));
                }
                context.startActivity(intent);
                flag = true;
            }
            return flag;
        }

    },
    /**
     * Opens the check-in detail with no relation check, passing the feedback's fallback fields
     * along, and always returns true.
     */
    EASY_SHARE("jaldavan")
    {

        @Override
        public final boolean dispatch(Context context, MixiFeedback mixifeedback, Bundle bundle)
        {
            Intent intent = new Intent(context, CheckInDetailActivity.class);
            intent.setAction("android.intent.action.VIEW");
            jp.oblato.api.entity.MixiFeedback.MixiFeedbackIdentity mixifeedbackidentity = mixifeedback.feedbackIdentity;
            intent.putExtra("postUserId", mixifeedbackidentity.userId);
            intent.putExtra("postId", PostIdUtils.createPostId(mixifeedbackidentity.userId, mixifeedbackidentity.postTime));
            intent.putExtra("alternativeUri", mixifeedback.alternativeUri);
            intent.putExtra("fallbackResourceId", mixifeedback.fallbackResourceId);
            intent.putExtra("userIsMySelf", true);
            context.startActivity(intent);
            return true;
        }

    },
    PHOTO("photo")
    {

        @Override
        public final boolean dispatch(Context context, MixiFeedback mixifeedback, Bundle bundle)
        {
            Intent intent = new Intent(context, PhotoEntryDetailActivity.class);
            intent.setAction("android.intent.action.VIEW");
            jp.oblato.api.entity.MixiFeedback.MixiFeedbackIdentity mixifeedbackidentity = mixifeedback.feedbackIdentity;
            String s = mixifeedbackidentity.userId;
            String s1 = mixifeedbackidentity.data;
            // The photo's resource id is built with the identity's user id as owner and its data
            // string as the remaining part.
            intent.putExtra(PhotoEntryDetailActivity.EXTRA_RESOURCE_ID, (new ResourceId(ResourceType.PHOTO, s, s1)).resourceString);
            context.startActivity(intent);
            return true;
        }

    },
    /**
     * Opens an album, preferring the feedback's fallback resource id and falling back to the
     * identity's user id and data.
     */
    PHOTO_ALBUM("album")
    {

        @Override
        public final boolean dispatch(Context context, MixiFeedback mixifeedback, Bundle bundle)
        {
            boolean flag = true;
            ResourceId resourceid;
            try
            {
                // A fallback id that fails to parse is treated the same as having none.
                resourceid = ResourceId.parse(mixifeedback.fallbackResourceId);
            }
            catch (ResourceIdFormatException resourceidformatexception)
            {
                resourceid = null;
            }
            if (resourceid == null)
            {
                jp.oblato.api.entity.MixiFeedback.MixiFeedbackIdentity mixifeedbackidentity = mixifeedback.feedbackIdentity;
                if (mixifeedbackidentity != null)
                {
                    String s;
                    String s1;
                    // Both the user id and the data must be non-empty; otherwise no album id is
                    // built from the identity.
                    if (TextUtils.isEmpty(mixifeedbackidentity.userId) || TextUtils.isEmpty(mixifeedbackidentity.data))
                    {
                        s = null;
                        s1 = null;
                    } else
                    {
                        s1 = mixifeedbackidentity.userId;
                        s = mixifeedbackidentity.data;
                    }
                    if (s1 != null && s != null)
                    {
                        resourceid = new ResourceId(ResourceType.ALBUM, s1, s);
                    }
                }
            }
            // With no usable id from either source, dispatch returns false and starts nothing.
            if (resourceid == null)
            {
                flag = false;
            } else
            {
                // Without a helper or a signed-in person, no person is passed to the album screen.
                MyselfHelper myselfhelper = MyselfHelperProvider.getHelper(context);
                MixiPerson mixiperson;
                if (myselfhelper != null)
                {
                    mixiperson = myselfhelper.getPerson();
                } else
                {
                    mixiperson = null;
                }
                // Only pass the signed-in person when they own the album
                context.startActivity(PhotoAlbumDetailActivity.createIntent(context.getApplicationContext(), resourceid,
                        mixiperson == null || !resourceid.ownerId.equals(mixiperson.getId()) ? null : mixiperson));
            }
            return flag;
        }

    },
    APPLICATION_COMMUNICATION_FEED("platform_feed.application")
    {

        @Override
        public final boolean dispatch(Context context, MixiFeedback mixifeedback, Bundle bundle)
        {
            String s = mixifeedback.fallbackResourceId;
            // The fallback id is passed on unchecked, so this always returns true.
            context.startActivity(CommunicationEntryDetailActivity.createIntent(context.getApplicationContext(), s));
            return true;
        }

    },
    REVIEW("review")
    {

        @Override
        public final boolean dispatch(Context context, MixiFeedback mixifeedback, Bundle bundle)
        {
            String s = mixifeedback.fallbackResourceId;
            context.startActivity(ReviewEntryDetailActivity.createIntent(context.getApplicationContext(), s));
            return true;
        }

    };
    /**
     * Key compared by findByServiceName, for example "album" for PHOTO_ALBUM.
     */
    private final String mServiceName;

    private NotificationDetailDispatcher(String s)
    {
        mServiceName = s;
    }


    /**
     * Scans the constants in declaration order and returns the first whose service name equals s.
     * It returns null when none match, including when s is null, because equals(null) is false.
     */
    public static final NotificationDetailDispatcher findByServiceName(String s)
    {
        NotificationDetailDispatcher anotificationdetaildispatcher[] = values();
        int i = anotificationdetaildispatcher.length;
        int j = 0;
        NotificationDetailDispatcher notificationdetaildispatcher = null;
        while (j < i) 
        {
            NotificationDetailDispatcher notificationdetaildispatcher1 = anotificationdetaildispatcher[j];
            if (notificationdetaildispatcher1.mServiceName.equals(s))
            {
                notificationdetaildispatcher = notificationdetaildispatcher1;
                break;
            }
            j++;
        }
        return notificationdetaildispatcher;
    }

    /**
     * Returns true only when an activity was started; false tells the caller the feedback could
     * not be shown.
     */
    public abstract boolean dispatch(Context context, MixiFeedback mixifeedback, Bundle bundle);

}
