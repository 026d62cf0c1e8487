/*
 * Wraps a feed item whose content JSON describes an external activity link: the constructor pulls
 * a normalized title and a raw url, the url doubles as the subtitle, and performAction opens it
 * through WebIntentUtils. The item is neither selectable nor enabled. The nested enum maps
 * activity type strings to their format string resources.
 */
package jp.oblato.android.pelvetra.typedfeedentity;

import android.content.Context;
import android.net.Uri;

import jp.oblato.R;
import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.android.util.WebIntentUtils;
import jp.oblato.api.client.ApiStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFeedEntity extends TypedFeedEntity {
    /**
     * Cached copy of the enum's values; values() allocates a new array on each call, so fromType
     * scans this shared array instead.
     */
    private static final ActivityTypeIdentifier[] identifiers = ActivityTypeIdentifier.values();

    public String title = null;
    private String url = null;

    /**
     * Throws JSONException when content is not JSON or lacks title or url, so the caller never
     * receives a partly filled entity.
     */
    public ActivityFeedEntity(FeedEntity sourceFeed) throws JSONException {
        super(sourceFeed);
        JSONObject jsonObject = new JSONObject(sourceFeed.object.content);
        title = ApiStringUtils.normalize(jsonObject.getString("title"));
        url = jsonObject.getString("url");
    }

    @Override
    public final int getViewType() {
        return 9;
    }

    @Override
    public final String getUserSubtitle() {
        return url;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final int getLayoutType() {
        return 0;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final void performAction(Context context) {
        // Passes the url exactly as read from JSON, without normalization, to Uri.parse.
        WebIntentUtils.openUrl(context, Uri.parse(url), 0, null);
    }

    public static enum ActivityTypeIdentifier {
        ACTIVITY_TYPE_FAN_CREATE("activity.fan.create",
                R.string.pelvetra_activity_fan_create_format),
        ACTIVITY_TYPE_FAN_FOLLOW("activity.fan.follow",
                R.string.pelvetra_activity_fan_follow_format),
        ACTIVITY_TYPE_RELATION("activity.relation",
                R.string.pelvetra_activity_relation_format),
        ACTIVITY_TYPE_COMMUNITY("activity.community",
                R.string.pelvetra_activity_community_format),
        ACTIVITY_TYPE_APPLICATION("activity.application",
                R.string.pelvetra_activity_application_format),
        ACTIVITY_TYPE_GAME_MBGA("activity.game.mbga",
                R.string.social_stream_activity_game_mbga_format),
        ACTIVITY_TYPE_PROFILE_UPDATE("activity.profile.update",
                R.string.social_stream_activity_profile_update_format),
        ACTIVITY_TYPE_IMAGE_CREATE("activity.profile.image.create",
                R.string.social_stream_activity_profile_image_create_format),
        ACTIVITY_TYPE_IMAGE_UPDATE("activity.profile.image.update",
                R.string.social_stream_activity_profile_image_update_format),
        ACTIVITY_TYPE_SCHOOL("activity.school",
                R.string.social_stream_activity_school_format);

        private final String mType;
        /**
         * String resource id of the format text for this activity type, read directly by callers.
         */
        public final int mFormatRes;

        private ActivityTypeIdentifier(String type, int res) {
            mType = type;
            mFormatRes = res;
        }

        /**
         * Linear match on the type string; returns null for an unknown type and for a null
         * argument, since equals(null) is false. For example, activity.community yields
         * ACTIVITY_TYPE_COMMUNITY.
         */
        public static ActivityTypeIdentifier fromType(String type) {
            for (ActivityTypeIdentifier ti : identifiers) {
                if (ti.mType.equals(type)) {
                    return ti;
                }
            }
            return null;
        }
    }
}
