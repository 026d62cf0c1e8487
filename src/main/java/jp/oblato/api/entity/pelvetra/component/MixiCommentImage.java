/*
 * Holds small and large URL strings for an image attached to a comment. Both preview and thumbnail
 * prefer the large URL and fall back to the small one. Instances are built from two strings or
 * from a Parcel, which reads small then large as writeToParcel writes them.
 */
package jp.oblato.api.entity.pelvetra.component;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.media.ThumbnailProvider;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiCommentImage implements Parcelable, ThumbnailProvider {

    private String mSmall;

    private String mLarge;

    public String getLarge() {
        return mLarge;
    }

    @Override
    public String getPreviewUrl() {
        // Example: large null, small "s" returns "s". If both are null the result is null.
        return mLarge == null ? mSmall : mLarge;
    }

    public String getSmall() {
        return mSmall;
    }

    @Override
    public String getThumbnailUrl() {
        // Same value as getPreviewUrl; there is no separate thumbnail choice.
        return getPreviewUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Small first, then large; the Parcel constructor must read in this order.
        dest.writeString(this.mSmall);
        dest.writeString(this.mLarge);
    }

    @SuppressWarnings("javadoc")
    public MixiCommentImage() {
    }

    @SuppressWarnings("javadoc")
    public MixiCommentImage(String small, String large) {
        mSmall = small;
        mLarge = large;
    }

    public MixiCommentImage(Parcel in) {
        this.mSmall = in.readString();
        this.mLarge = in.readString();
    }

    /**
     * MixiCommentEntity rebuilds its image list through this creator with createTypedArrayList.
     */
    public static final Creator<MixiCommentImage> CREATOR = new Creator<MixiCommentImage>() {

        @Override
        public MixiCommentImage createFromParcel(Parcel source) {
            return new MixiCommentImage(source);
        }

        @Override
        public MixiCommentImage[] newArray(int size) {
            return new MixiCommentImage[size];
        }
    };
}
