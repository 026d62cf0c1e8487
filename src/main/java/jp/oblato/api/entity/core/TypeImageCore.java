/*
 * Holds an image's width, height and path string and moves them through an Android Parcel. CREATOR
 * calls the Parcel constructor. That constructor reads width, path, height in the same order
 * writeToParcel writes them, so these two methods must change together.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeImageCore implements Parcelable {

    private int mWidth;
    private String mPath;
    private int mHeight;

    public int getHeight() {
        return mHeight;
    }

    public String getPath() {
        return mPath;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Sizes stay 0 and the path null.
     */
    public TypeImageCore() {}

    public static final Creator<TypeImageCore> CREATOR = new Creator<TypeImageCore> () {
        @Override
        public TypeImageCore createFromParcel(Parcel source) {
            return new TypeImageCore(source);
        }

        @Override
        public TypeImageCore[] newArray(int size) {
            return new TypeImageCore[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width comes first and height last, with the path between them; the constructor below
        // relies on this order.
        dest.writeInt(mWidth);
        dest.writeString(mPath);
        dest.writeInt(mHeight);
    }

    public TypeImageCore(int width, String path, int height) {
        mWidth = width;
        mPath = path;
        mHeight = height;
    }

    /**
     * Reads int, string, int to match the write order above.
     */
    public TypeImageCore(Parcel source) {
        mWidth = source.readInt();
        mPath = source.readString();
        mHeight = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
