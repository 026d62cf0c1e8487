/*
 * Describes an attached image with up to three URL strings. getPreviewUrl picks the first non-null
 * of large, url and src, and getThumbnailUrl returns the same choice. All three fields are final
 * and are assigned only by the Parcel constructor, which reads them in the order writeToParcel
 * writes them.
 */
package jp.oblato.api.entity.pelvetra.component;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.media.ThumbnailProvider;

import proguard.annotation.KeepClassMembers;

/**
 * 添付画像
 */
@KeepClassMembers
public class FeedImage implements Parcelable, ThumbnailProvider {

    private final String mLarge;

    private final String mSrc;

    private final String mUrl;

    public String getLarge() {
        return mLarge;
    }

    @Override
    public String getPreviewUrl() {
        // Fallback chain, for example: large null and url "u" returns "u". If all three are null
        // the result is null.
        if (mLarge != null) {
            return mLarge;
        }
        if (mUrl != null) {
            return mUrl;
        }
        return mSrc;
    }

    @SuppressWarnings("javadoc")
    public String getSrc() {
        return mSrc;
    }

    @Override
    public String getThumbnailUrl() {
        // Thumbnail and preview always resolve to the same URL through the one fallback chain.
        return getPreviewUrl();
    }

    @SuppressWarnings("javadoc")
    public String getUrl() {
        return mUrl;
    }

    public static final Creator<FeedImage> CREATOR = new Creator<FeedImage>() {
        @Override
        public FeedImage createFromParcel(Parcel source) {
            return new FeedImage(source);
        }

        @Override
        public FeedImage[] newArray(int size) {
            return new FeedImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order large, src, url must match the constructor's reads, even though getPreviewUrl
        // checks url before src.
        dest.writeString(this.mLarge);
        dest.writeString(this.mSrc);
        dest.writeString(this.mUrl);
    }

    protected FeedImage(Parcel in) {
        this.mLarge = in.readString();
        this.mSrc = in.readString();
        this.mUrl = in.readString();
    }
}
