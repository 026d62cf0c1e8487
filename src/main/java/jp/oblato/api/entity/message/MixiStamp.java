/*
 * One stamp: an id, an icon URL, and an image width and height. The Parcel constructor,
 * writeToParcel and CREATOR carry these across a Parcel in the order id, icon URL, width, height,
 * and the two methods must stay in step.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * スタンプ一件 (jp.oblato.message.stamp.findStamps の stamps の要素)。
 */
@KeepClassMembers
public class MixiStamp implements Parcelable {
    private String mStampId;
    /**
     * The icon path ends in ".../&lt;category id&gt;/&lt;file&gt;"; the sender reads the category from it.
     */
    private String mStampIconUrl;
    /**
     * Width and height are both ints. Swapping them in only one of the two Parcel methods would
     * raise no error and would transpose the stamp size.
     */
    private int mStampImageWidth;
    private int mStampImageHeight;

    public MixiStamp() {
        // NOP
    }

    /**
     * Public, so the CREATOR below can call it. It reads in the same order writeToParcel writes.
     */
    public MixiStamp(Parcel in) {
        mStampId = in.readString();
        mStampIconUrl = in.readString();
        mStampImageWidth = in.readInt();
        mStampImageHeight = in.readInt();
    }

    public String getStampId() {
        return mStampId;
    }

    public String getStampIconUrl() {
        return mStampIconUrl;
    }

    public int getStampImageWidth() {
        return mStampImageWidth;
    }

    public int getStampImageHeight() {
        return mStampImageHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStampId);
        dest.writeString(mStampIconUrl);
        dest.writeInt(mStampImageWidth);
        dest.writeInt(mStampImageHeight);
    }

    /**
     * The framework looks up this static field to rebuild a MixiStamp from a Parcel, including for
     * each element of a typed list.
     */
    public static final Creator<MixiStamp> CREATOR = new Creator<MixiStamp>() {
        @Override
        public MixiStamp createFromParcel(Parcel source) {
            return new MixiStamp(source);
        }

        @Override
        public MixiStamp[] newArray(int size) {
            return new MixiStamp[size];
        }
    };
}
