/*
 * Holds one visitor access count as a long and parcels it unchanged.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiVisitorCount implements Parcelable {

    /**
     * アクセス数.
     */
    private long mAccessCount;

    /**
     * アクセス数を取得する.
     *
     * @return アクセス数
     */
    public long getAccessCount() {
        return mAccessCount;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A long keeps counts beyond the int range, for example 3,000,000,000, without overflow.
        // Writer and reader must both use the long calls, or the following bytes would be misread.
        dest.writeLong(mAccessCount);
    }

    /**
     * コンストラクタ.
     */
    public MixiVisitorCount() {
    }

    /**
     * コンストラクタ.
     *
     * @param accessCount アクセス数
     */
    public MixiVisitorCount(final long accessCount) {
        mAccessCount = accessCount;
    }

    /**
     * Parcelを元にしたコンストラクタ.
     */
    public MixiVisitorCount(final Parcel source) {
        // Must mirror writeLong; the field keeps 0 from the no-arg constructor otherwise.
        mAccessCount = source.readLong();
    }

    /**
     * Parcelable Creator.
     */
    public static final Creator<MixiVisitorCount> CREATOR = new Creator<MixiVisitorCount>() {
        @Override
        public MixiVisitorCount createFromParcel(final Parcel source) {
            return new MixiVisitorCount(source);
        }

        @Override
        public MixiVisitorCount[] newArray(final int size) {
            return new MixiVisitorCount[size];
        }
    };
}
