/*
 * Carries a single premium-account flag and parcels it as one byte.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiUserProperty implements Parcelable {

    /** プレミアム */
    private boolean mIsPremium;

    public boolean isPremium() {
        return mIsPremium;
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte, 1 for true and 0 for false. The Parcel constructor reads it with readByte, so
        // both sides must stay byte-sized.
        dest.writeByte((byte) (mIsPremium ? 1 : 0));
    }

    // コンストラクタ
    public MixiUserProperty() {
    }

    public MixiUserProperty(final boolean isPremium) {
        mIsPremium = isPremium;
    }

    // Parcelable クリエータ
    public static final Creator<MixiUserProperty> CREATOR = //
            new Creator<MixiUserProperty>() {
                @Override
                public MixiUserProperty createFromParcel(Parcel source) {
                    return new MixiUserProperty(source);
                }

                @Override
                public MixiUserProperty[] newArray(int size) {
                    return new MixiUserProperty[size];
                }
            };

    // Parcelを元にしたコンストラクタ
    public MixiUserProperty(Parcel source) {
        // Any nonzero byte reads as true.
        mIsPremium = source.readByte() != 0;
    }
}
