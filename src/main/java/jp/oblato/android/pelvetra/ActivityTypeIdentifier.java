/*
 * Maps each activity type string, given as the second constructor argument, to the string resource
 * used as the display format for that activity. Callers look up a type string with fromType and
 * then read getFormatRes on the matching constant.
 */
package jp.oblato.android.pelvetra;

import jp.oblato.android.R;

public enum ActivityTypeIdentifier {
    /** フォトアルバム作成. */
    ACTIVITY_TYPE_FAN_CREATE(R.string.h2_adapter_format_made_fan_photo_album, "activity.fan.create"),
    /** アルバムにコメント. */
    ACTIVITY_TYPE_FAN_FOLLOW(R.string.h2_adapter_format_fan_comment_create, "activity.fan.follow"),
    /** 友達関係. */
    ACTIVITY_TYPE_RELATION(R.string.h2_adapter_format_facerect_relation, "activity.relation"),
    /** コミュ作成、参加. */
    ACTIVITY_TYPE_COMMUNITY(R.string.h2_adapter_format_community_activity, "activity.community"),
    /** アプリ足あとなど. */
    ACTIVITY_TYPE_APPLICATION(R.string.h2_adapter_format_application_activity, "activity.application"),
    /** プロフィールこだわり設定アイテム追加、削除. */
    ACTIVITY_TYPE_PROFILE_UPDATE(R.string.h2_adapter_format_profile_friendly_and_health_status_modify,
            "activity.profile.update"),
    /** プロフィール写真追加. */
    ACTIVITY_TYPE_IMAGE_CREATE(R.string.h2_adapter_format_profile_image_create, "activity.profile.image.create"),
    /** プロフィール写真更新. */
    ACTIVITY_TYPE_IMAGE_UPDATE(R.string.h2_adapter_format_profile_image_modify, "activity.profile.image.update");

    private final String mType;
    private final int mFormatRes;

    /**
     * Arguments arrive format first and type second, the reverse of the field order above.
     */
    ActivityTypeIdentifier(int format, String type) {
        mType = type;
        mFormatRes = format;
    }

    /**
     * Cached once because values() returns a new array on every call.
     */
    static private final ActivityTypeIdentifier[] ALL_TYPES = values();

    /**
     * Scans the constants in declaration order. Returns null for an unknown string and for null
     * input, since equals never matches null, so callers must check the result.
     */
    static public ActivityTypeIdentifier fromType(String type) {
        for (ActivityTypeIdentifier id : ALL_TYPES) {
            if (id.mType.equals(type)) return id;
        }
        return null;
    }

    public int getFormatRes() {
        return mFormatRes;
    }
}
