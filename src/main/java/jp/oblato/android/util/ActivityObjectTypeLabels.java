package jp.oblato.android.util;

import android.content.Context;

import java.util.HashMap;

import jp.oblato.api.entity.MixiActivity;

public class ActivityObjectTypeLabels {

    private static HashMap<MixiActivity.ActivityObjectType, String> labelCache;

    public static String getActivityObjectTypeLabel(Context context, MixiActivity.ActivityObjectType objectType) {
        HashMap<MixiActivity.ActivityObjectType, String> appCache;

        synchronized (ActivityObjectTypeLabels.class) {
            if (labelCache == null || labelCache.size() <= 0) {
                labelCache = new HashMap<>();
                labelCache.put(MixiActivity.ActivityObjectType.ARTICLE, context.getString(2131820574));
                labelCache.put(MixiActivity.ActivityObjectType.EVENT, context.getString(2131820575));
                labelCache.put(MixiActivity.ActivityObjectType.PERSON, context.getString(2131820576));
                labelCache.put(MixiActivity.ActivityObjectType.PHOTO, context.getString(2131820577));
                labelCache.put(MixiActivity.ActivityObjectType.PHOTO_ALBUM, context.getString(2131820578));
                labelCache.put(MixiActivity.ActivityObjectType.REVIEW, context.getString(2131820579));
                labelCache.put(MixiActivity.ActivityObjectType.SERVICE, context.getString(2131820580));
                labelCache.put(MixiActivity.ActivityObjectType.SHARE, context.getString(2131820581));
                labelCache.put(MixiActivity.ActivityObjectType.STATUS, context.getString(2131820582));
                labelCache.put(MixiActivity.ActivityObjectType.VIDEO, context.getString(2131820583));
            }
            appCache = labelCache;
        }
        if (appCache.containsKey(objectType)) {
            return context.getString(2131822391, appCache.get(objectType));
        }
        return "";
    }
}
