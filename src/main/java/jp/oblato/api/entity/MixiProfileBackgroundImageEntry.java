/*
 * Carries a background image's member id, update time, full image URL and thumbnail URL. The
 * values are set once, either through the four-argument constructor or by reading a Parcel.
 * writeToParcel and the Parcel constructor handle the four values in the same order: member id,
 * update time, URL, thumbnail. The no-argument constructor leaves the strings null and the time 0.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * 背景画像を表すクラスです。
 */
@KeepClassMembers
public class MixiProfileBackgroundImageEntry implements Parcelable {

    public static final Creator<MixiProfileBackgroundImageEntry> CREATOR = new Creator<MixiProfileBackgroundImageEntry>() {
        public MixiProfileBackgroundImageEntry createFromParcel(Parcel source) {
            return new MixiProfileBackgroundImageEntry(source);
        }

        public MixiProfileBackgroundImageEntry[] newArray(int size) {
            return new MixiProfileBackgroundImageEntry[size];
        }
    };

    private String mMemberId;
    /**
     * Kept as a raw long; nothing here converts it, so its unit is whatever the caller passes in.
     */
    private long mUpdatedAt;
    private String mUrl;
    private String mThumbnailUrl;

    public MixiProfileBackgroundImageEntry() {
    }

    public MixiProfileBackgroundImageEntry(String memberId, long updatedAt, String url, String thumbnailUrl) {
        this.mMemberId = memberId;
        this.mUpdatedAt = updatedAt;
        this.mUrl = url;
        this.mThumbnailUrl = thumbnailUrl;
    }

    public String getMemberId() {
        return mMemberId;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public long getUpdatedAt() {
        return mUpdatedAt;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMemberId);
        // Written as a long so the full value survives; changing its width in only one of the two
        // Parcel methods would shift every read that follows.
        dest.writeLong(mUpdatedAt);
        dest.writeString(mUrl);
        dest.writeString(mThumbnailUrl);
    }

    public MixiProfileBackgroundImageEntry(Parcel in) {
        this.mMemberId = in.readString();
        this.mUpdatedAt = in.readLong();
        this.mUrl = in.readString();
        this.mThumbnailUrl = in.readString();
    }
}
