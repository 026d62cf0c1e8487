/*
 * Maps an activity object type to a display phrase. The type's label comes from a class-wide table
 * that is filled from string resources on first use, and is then formatted into the
 * update_activity_kind string.
 */
package jp.oblato.android.util;

import android.content.Context;

import java.util.HashMap;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiActivity;

public class ActivityObjectTypeLabels {

    /**
     * Shared by all callers and guarded by the class lock. Once filled it holds ten entries and is
     * not written again.
     */
    private static HashMap<MixiActivity.ActivityObjectType, String> labelCache;

    public static String getActivityObjectTypeLabel(Context context, MixiActivity.ActivityObjectType objectType) {
        HashMap<MixiActivity.ActivityObjectType, String> appCache;

        synchronized (ActivityObjectTypeLabels.class) {
            // Filled on the first call using that caller's Context. An empty table counts as
            // missing, so it would be rebuilt.
            if (labelCache == null || labelCache.size() <= 0) {
                labelCache = new HashMap<>();
                labelCache.put(MixiActivity.ActivityObjectType.ARTICLE, context.getString(R.string.activity_kind_article));
                labelCache.put(MixiActivity.ActivityObjectType.EVENT, context.getString(R.string.activity_kind_event));
                labelCache.put(MixiActivity.ActivityObjectType.PERSON, context.getString(R.string.activity_kind_person));
                labelCache.put(MixiActivity.ActivityObjectType.PHOTO, context.getString(R.string.activity_kind_photo));
                labelCache.put(MixiActivity.ActivityObjectType.PHOTO_ALBUM, context.getString(R.string.activity_kind_photo_album));
                labelCache.put(MixiActivity.ActivityObjectType.REVIEW, context.getString(R.string.activity_kind_review));
                labelCache.put(MixiActivity.ActivityObjectType.SERVICE, context.getString(R.string.activity_kind_service));
                labelCache.put(MixiActivity.ActivityObjectType.SHARE, context.getString(R.string.activity_kind_share));
                labelCache.put(MixiActivity.ActivityObjectType.STATUS, context.getString(R.string.activity_kind_status));
                labelCache.put(MixiActivity.ActivityObjectType.VIDEO, context.getString(R.string.activity_kind_video));
            }
            // The lookup below runs outside the lock on this local reference.
            appCache = labelCache;
        }
        // Types without an entry, including null, yield an empty string instead of a formatted
        // phrase.
        if (appCache.containsKey(objectType)) {
            return context.getString(R.string.update_activity_kind, appCache.get(objectType));
        }
        return "";
    }
}
