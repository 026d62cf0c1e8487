/*
 * Groups up to three sized images and answers ThumbnailProvider queries by picking the largest one
 * present. All three images are parceled as nested Parcelables in a fixed large, small, mini
 * order. The Parcel constructor reads them back in that same order using MixiSizedImage's class
 * loader.
 */
package jp.oblato.api.entity.media;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiThumbnails implements Parcelable, ThumbnailProvider {
    private final MixiSizedImage mLarge;
    private final MixiSizedImage mSmall;
    private final MixiSizedImage mMini;

    protected MixiThumbnails(Parcel in) {
        this.mLarge = in.readParcelable(MixiSizedImage.class.getClassLoader());
        this.mSmall = in.readParcelable(MixiSizedImage.class.getClassLoader());
        this.mMini = in.readParcelable(MixiSizedImage.class.getClassLoader());
    }

    public MixiSizedImage getLarge() {
        return mLarge;
    }

    public MixiSizedImage getMini() {
        return mMini;
    }

    @Override
    public String getPreviewUrl() {
        return getThumbnailUrl();
    }

    public MixiSizedImage getSmall() {
        return mSmall;
    }

    @Override
    public String getThumbnailUrl() {
        // Falls back from large to small to mini. For example, with large absent and small
        // present, the small URL is returned even if mini exists. Returns null when all three are
        // absent.
        if (getLarge() != null) {
            return getLarge().getUrl();
        }
        if (getSmall() != null) {
            return getSmall().getUrl();
        }
        if (getMini() != null) {
            return getMini().getUrl();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mLarge, flags);
        dest.writeParcelable(this.mSmall, flags);
        dest.writeParcelable(this.mMini, flags);
    }

    public static final Creator<MixiThumbnails> CREATOR = new Creator<MixiThumbnails>() {
        @Override
        public MixiThumbnails createFromParcel(Parcel source) {
            return new MixiThumbnails(source);
        }

        @Override
        public MixiThumbnails[] newArray(int size) {
            return new MixiThumbnails[size];
        }
    };
}
