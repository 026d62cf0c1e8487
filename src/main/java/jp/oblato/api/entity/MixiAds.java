/*
 * Holds the settings for one in-app ad slot: its size, format, position string, unit ID and an
 * array of integer positions. It also tracks runtime flags for whether the ad is loading or shown.
 * Every field is a plain get/set property. The Parcelable methods write and read the fields in one
 * fixed sequence, so the object can travel in Bundles or Intents.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * アプリ内の広告で利用される情報を集約したクラス
 */
@KeepClassMembers
public class MixiAds implements Parcelable {

    private String mAdSize;
    private String mAdFormat;
    private String mPosition;
    private String mUnitId;
    private boolean mIsShown;
    private boolean mIsLoading;
    /**
     * Stored and returned by reference, so later changes a caller makes to the array are seen
     * through this object.
     */
    private int[] mPositionArray;

    public MixiAds() {
    }

    public String getAdFormat() {
        return mAdFormat;
    }

    public String getAdSize() {
        return mAdSize;
    }

    public String getPosition() {
        return mPosition;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public int[] getPositionArray() {
        return mPositionArray;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public boolean isShown() {
        return mIsShown;
    }

    public void setAdFormat(String format) {
        mAdFormat = format;
    }

    public void setAdSize(String size) {
        mAdSize = size;
    }

    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public void setIsShown(boolean isShown) {
        mIsShown = isShown;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    public void setPositionArray(int[] positions) {
        mPositionArray = positions;
    }

    public void setUnitId(String unitId) {
        mUnitId = unitId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAdSize);
        dest.writeString(this.mAdFormat);
        dest.writeString(this.mPosition);
        dest.writeString(this.mUnitId);
        // writeIntArray records null as a marker, which createIntArray restores as null, so an
        // unset array survives the round trip.
        dest.writeIntArray(this.mPositionArray);
        // The booleans go out as single bytes, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(mIsShown ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsLoading ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in exactly the order writeToParcel writes: four strings, the int array, then shown
     * and loading. Swapping any two same-typed reads would silently assign values to the wrong
     * fields.
     */
    protected MixiAds(Parcel in) {
        this.mAdSize = in.readString();
        this.mAdFormat = in.readString();
        this.mPosition = in.readString();
        this.mUnitId = in.readString();
        this.mPositionArray = in.createIntArray();
        this.mIsShown = in.readByte() != 0;
        this.mIsLoading = in.readByte() != 0;

    }

    public static final Creator<MixiAds> CREATOR = new Creator<MixiAds>() {
        @Override
        public MixiAds createFromParcel(Parcel source) {
            return new MixiAds(source);
        }

        @Override
        public MixiAds[] newArray(int size) {
            return new MixiAds[size];
        }
    };

}
