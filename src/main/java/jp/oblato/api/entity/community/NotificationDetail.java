/*
 * Holds one community notification as plain fields, filled either through
 * NotificationDetailBuilder or by reading back a Parcel that writeToParcel produced. The builder
 * owns a single instance from the start and forwards each setter to a package-level static setter
 * that writes the field directly, so build() hands out that same object. The private Parcel
 * constructor must read values in exactly the order writeToParcel writes them. After construction
 * the only public mutation is setHasOpened(), which marks the notification opened but cannot clear
 * the flag.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティの通知1件のデータを表します。
 */
@KeepClassMembers
public class NotificationDetail
        implements Parcelable {
    private String mBody;
    private String mCommunityId;
    private String mCommunityLogoUrl;
    private String mCommunityName;
    private long mCreatedAt;
    private boolean mHasOpened;
    private String mNotificationId;
    private NotificationType mNotificationType;
    private String mUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBody() {
        return mBody;
    }

    public String getCommunityId() {
        return mCommunityId;
    }

    public String getCommunityLogoUrl() {
        return mCommunityLogoUrl;
    }

    public String getCommunityName() {
        return mCommunityName;
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public NotificationType getNotificationType() {
        return mNotificationType;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean hasOpened() {
        return mHasOpened;
    }

    public void setHasOpened() {
        mHasOpened = true;
    }

    /**
     * The write order is a format shared with the Parcel constructor: body, url, community id,
     * notification id, type, created-at, community name, logo URL, opened flag. Reordering or
     * adding a write here without the same change there shifts every later read.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mBody);
        dest.writeString(mUrl);
        dest.writeString(mCommunityId);
        dest.writeString(mNotificationId);
        // The enum goes through Java serialization, so a null type is written and read back as
        // null.
        dest.writeSerializable(mNotificationType);
        dest.writeLong(mCreatedAt);
        dest.writeString(mCommunityName);
        dest.writeString(mCommunityLogoUrl);
        // The primitive boolean is autoboxed to Boolean and written as a Serializable, which is
        // why the constructor reads it back with a Boolean cast.
        dest.writeSerializable(mHasOpened);
    }

    /**
     * Android finds this field by name when it recreates instances from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<NotificationDetail> CREATOR = new Creator<NotificationDetail>() {
        @Override
        public NotificationDetail createFromParcel(final Parcel source) {
            return new NotificationDetail(source);
        }

        @Override
        public NotificationDetail[] newArray(final int size) {
            return new NotificationDetail[size];
        }
    };

    /**
     * Each read here mirrors the matching write in writeToParcel, value for value.
     */
    private NotificationDetail(final Parcel in) {
        mBody = in.readString();
        mUrl = in.readString();
        mCommunityId = in.readString();
        mNotificationId = in.readString();
        mNotificationType = (NotificationType) in.readSerializable();
        mCreatedAt = in.readLong();
        mCommunityName = in.readString();
        mCommunityLogoUrl = in.readString();
        // The value was written from a primitive boolean, so when the parcel came from
        // writeToParcel it is never null and the unboxing succeeds.
        mHasOpened = (Boolean) in.readSerializable();
    }

    /**
     * Leaves every reference field null, createdAt at 0 and the opened flag false; the builder
     * starts from this state.
     */
    public NotificationDetail() {}

    /**
     * NotificationDetailを組み立てるビルダーです。
     */
    public static final class NotificationDetailBuilder {
        /**
         * Created once per builder, and build() returns this object itself, so setters called
         * after build() still change the object already returned, and calling build() twice yields
         * the same instance.
         */
        private final NotificationDetail instance = new NotificationDetail();

        public void setBody(final String body) {
            NotificationDetail.setBody(instance, body);
        }

        public void setCommunityId(final String communityId) {
            NotificationDetail.setCommunityId(instance, communityId);
        }

        public void setCommunityLogoUrl(final String communityLogoUrl) {
            NotificationDetail.setCommunityLogoUrl(instance, communityLogoUrl);
        }

        public void setCommunityName(final String communityName) {
            NotificationDetail.setCommunityName(instance, communityName);
        }

        public void setCreatedAt(final long createdAt) {
            NotificationDetail.setCreatedAt(instance, createdAt);
        }

        public void setHasOpened(final boolean hasOpened) {
            NotificationDetail.setHasOpened(instance, hasOpened);
        }

        public void setNotificationId(final String notificationId) {
            NotificationDetail.setNotificationId(instance, notificationId);
        }

        public void setNotificationType(final NotificationType notificationType) {
            NotificationDetail.setNotificationType(instance, notificationType);
        }

        public void setUrl(final String url) {
            NotificationDetail.setUrl(instance, url);
        }

        public NotificationDetail build() {
            return instance;
        }
    }


    /**
     * These package-level static setters let the builder write the private fields of the instance
     * it owns; any class in the same package can also call them on any instance.
     */
    static void setBody(NotificationDetail instance, String body) {
        instance.mBody = body;
    }

    static void setCommunityId(NotificationDetail instance, String communityId) {
        instance.mCommunityId = communityId;
    }

    static void setCommunityLogoUrl(NotificationDetail instance, String communityLogoUrl) {
        instance.mCommunityLogoUrl = communityLogoUrl;
    }

    static void setCommunityName(NotificationDetail instance, String communityName) {
        instance.mCommunityName = communityName;
    }
    static void setCreatedAt(NotificationDetail instance, long createdAt) {
        instance.mCreatedAt = createdAt;
    }

    static void setHasOpened(NotificationDetail instance, boolean hasOpened) {
        instance.mHasOpened = hasOpened;
    }

    static void setNotificationId(NotificationDetail instance, String notificationId) {
        instance.mNotificationId = notificationId;
    }

    static void setNotificationType(NotificationDetail instance, NotificationType notificationType) {
        instance.mNotificationType = notificationType;
    }

    static void setUrl(NotificationDetail instance, String url) {
        instance.mUrl = url;
    }

    /**
     * 通知タイプを表します。
     */
    public enum NotificationType {
        /** ラッキーなおまえ */
        LUCKY_NUMBER,
        /** コミュニティの記念日になりました */
        ANNIVERSARY,
        /** コミュニティの活動の時がきました */
        ACTIVITY_REMINDER,
        /** コミュニティのお知らせが投稿されました */
        ANNOUNCEMENT,
        /** 参加しているコミュニティにコメントがありました  */
        BBS_COMMENT,
        /** 参加しているコミュニティに新しいトピックがありました  */
        TOPIC,
        /** 参加しているコミュニティに新しいイベントがありました */
        EVENT,
    }
}
