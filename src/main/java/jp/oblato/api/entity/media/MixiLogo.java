/*
 * Holds an image's width, height and path, which callers read through getters, and sends them
 * through a Parcel as two ints followed by a string.
 */
package jp.oblato.api.entity.media;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiLogo implements Parcelable {
    private int mWidth;
    private int mHeight;

    private String mPath;

    /**
     * Leaves both sizes at 0 and the path null, and no method in this class sets them afterwards.
     */
    public MixiLogo() {
    }

    public int getHeight() {
        return mHeight;
    }

    public String getPath() {
        return mPath;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeString(mPath);
    }

    protected MixiLogo(Parcel in) {
        // Reads in exactly the order writeToParcel writes: width, height, then path. Swapping the
        // two int reads would silently exchange the dimensions.
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
        this.mPath = in.readString();
    }

    public static final Creator<MixiLogo> CREATOR = new Creator<MixiLogo>() {
        @Override
        public MixiLogo createFromParcel(Parcel source) {
            return new MixiLogo(source);
        }

        @Override
        public MixiLogo[] newArray(int size) {
            return new MixiLogo[size];
        }
    };
}
