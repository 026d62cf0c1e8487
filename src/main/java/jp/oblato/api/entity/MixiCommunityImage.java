/*
 * Describes a community image by its path and pixel size, and parcels those three values. The
 * class has no setters, and the no-argument constructor leaves both sizes at zero and the path
 * null.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiCommunityImage implements Parcelable {

    private String mPath;
    private int mHeight;
    private int mWidth;

    public MixiCommunityImage() {
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns the stored path unchanged; no URL is built here.
     */
    public String getURL() {
        return mPath;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as width, height, then path; the Parcel constructor reads them back in the same
        // order.
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeString(mPath);
    }

    public MixiCommunityImage(Parcel in) {
        mWidth = in.readInt();
        mHeight = in.readInt();
        mPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MixiCommunityImage> CREATOR = new Parcelable.Creator<MixiCommunityImage>() {
        public MixiCommunityImage createFromParcel(Parcel in) {
            return new MixiCommunityImage(in);
        }

        public MixiCommunityImage[] newArray(int size) {
            return new MixiCommunityImage[size];
        }
    };
}
