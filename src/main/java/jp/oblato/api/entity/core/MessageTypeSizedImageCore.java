/*
 * Holds one sized image of a message as a height, a source string and a width, and sends them
 * through a Parcel in that order.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * An image of a message in one size.
 */
@KeepClassMembers
public class MessageTypeSizedImageCore implements Parcelable {

    private int mHeight;
    private String mSrc;
    private int mWidth;

    public MessageTypeSizedImageCore() {
    }

    public MessageTypeSizedImageCore(int height, String src, int width) {
        this.mHeight = height;
        this.mSrc = src;
        this.mWidth = width;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MessageTypeSizedImageCore(Parcel in) {
        this.mHeight = in.readInt();
        this.mSrc = in.readString();
        this.mWidth = in.readInt();
    }

    public int getHeight() {
        return mHeight;
    }

    public String getSrc() {
        return mSrc;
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
        // The Parcel constructor reads height, src and width by position. Both sizes are ints, so
        // swapping them in only one of the two methods would go unnoticed and transpose every
        // image's dimensions.
        dest.writeInt(this.mHeight);
        dest.writeString(this.mSrc);
        dest.writeInt(this.mWidth);
    }
}
