/*
 * Holds one notification's details and flattens them into an Android Parcel. These are its content
 * id, type, community name, logo URL, body, notification id, creation time, community id, target
 * URL and an opened flag. writeToParcel and the Parcel constructor walk all ten fields in one
 * fixed order of ints, strings and a final int-encoded boolean. CREATOR delegates to that
 * constructor. Because most fields are strings, a swap between two string writes still reads back
 * without error, but the two values land in each other's fields.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeNotificationDetailedCore implements Parcelable {

    /**
     * contentId is an int, while communityId and notificationId below are strings.
     */
    private int mContentId;
    private String mNotificationType;
    private String mCommunityName;
    private String mCommunityLogoUrl;
    private String mBody;
    private String mNotificationId;
    /**
     * Creation time is held as an int, so it is written and read as a single 32-bit value.
     */
    private int mCreatedAt;
    private String mCommunityId;
    private String mUrl;
    private boolean mHasOpened;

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

    public int getContentId() {
        return mContentId;
    }

    public int getCreatedAt() {
        return mCreatedAt;
    }

    public boolean getHasOpened() {
        return mHasOpened;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public String getNotificationType() {
        return mNotificationType;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Strings stay null, the ints 0 and the opened flag false.
     */
    public TypeNotificationDetailedCore() {}

    public static final Creator<TypeNotificationDetailedCore> CREATOR = new Creator<TypeNotificationDetailedCore> () {
        @Override
        public TypeNotificationDetailedCore createFromParcel(Parcel source) {
            return new TypeNotificationDetailedCore(source);
        }

        @Override
        public TypeNotificationDetailedCore[] newArray(int size) {
            return new TypeNotificationDetailedCore[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the format: int, five strings, int, two strings, then the flag as an
        // int.
        dest.writeInt(mContentId);
        dest.writeString(mNotificationType);
        dest.writeString(mCommunityName);
        dest.writeString(mCommunityLogoUrl);
        dest.writeString(mBody);
        dest.writeString(mNotificationId);
        dest.writeInt(mCreatedAt);
        dest.writeString(mCommunityId);
        dest.writeString(mUrl);
        // True is stored as 1 and false as 0.
        dest.writeInt(mHasOpened ? 1 : 0);
    }

    /**
     * Parameters are taken in the same order as the fields are parceled. Adjacent string arguments
     * can be swapped without a compile error, so callers must match them by position.
     */
    public TypeNotificationDetailedCore(int contentId, String notificationType, String communityName, String communityLogoUrl, String body, String notificationId, int createdAt, String communityId, String url, boolean hasOpened) {
        mContentId = contentId;
        mNotificationType = notificationType;
        mCommunityName = communityName;
        mCommunityLogoUrl = communityLogoUrl;
        mBody = body;
        mNotificationId = notificationId;
        mCreatedAt = createdAt;
        mCommunityId = communityId;
        mUrl = url;
        mHasOpened = hasOpened;
    }

    public TypeNotificationDetailedCore(Parcel source) {
        // Mirrors writeToParcel step by step; each readString must pair with the writeString in
        // the same position.
        mContentId = source.readInt();
        mNotificationType = source.readString();
        mCommunityName = source.readString();
        mCommunityLogoUrl = source.readString();
        mBody = source.readString();
        mNotificationId = source.readString();
        mCreatedAt = source.readInt();
        mCommunityId = source.readString();
        mUrl = source.readString();
        // Any stored value other than 1 gives false.
        mHasOpened = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
