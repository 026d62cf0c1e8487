/*
 * Records two independent block flags for a mixi ID, one set by the owner and one by support. It
 * carries them across Android process boundaries as a Parcelable. Each flag is encoded as an int,
 * 1 or 0, in a fixed order that the Parcel constructor reads back.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * 対象のミクシィIDへのアクセスブロック状態
 */
@KeepClassMembers
public class MixiAccessBlockStatus implements Parcelable {

    private boolean mIsBlockedByOwner;
    private boolean mIsBlockedBySupport;

    /**
     * The first argument feeds the owner flag even though the parameter is named isBlockedByUser.
     */
    public MixiAccessBlockStatus(boolean isBlockedByUser, boolean isBlockedBySupport) {
        mIsBlockedByOwner = isBlockedByUser;
        mIsBlockedBySupport = isBlockedBySupport;
    }

    /**
     * 本人によるブロック状態を取得します。
     *
     * @return ブロック状態(true:ブロック/false:非ブロック)
     */
    public boolean isBlockedByOwner() {
        return mIsBlockedByOwner;
    }

    /**
     * サポートによるブロック状態を取得します。
     *
     * @return ブロック状態(true:ブロック/false:非ブロック)
     */
    public boolean isBlockedBySupport() {
        return mIsBlockedBySupport;
    }

    public void setBlockByOwnerStatus(boolean isBlockedByOwner) {
        mIsBlockedByOwner = isBlockedByOwner;
    }

    public void setBlockedBySupportStatus(boolean isBlockedBySupport) {
        mIsBlockedBySupport = isBlockedBySupport;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The owner flag is written first, then the support flag; the Parcel constructor must read
        // them in this same order.
        dest.writeInt(this.mIsBlockedByOwner ? 1 : 0);
        dest.writeInt(this.mIsBlockedBySupport ? 1 : 0);
    }

    protected MixiAccessBlockStatus(Parcel in) {
        // Only the value 1 counts as blocked; any other int read here becomes false.
        this.mIsBlockedByOwner = in.readInt() == 1 ? true : false;
        this.mIsBlockedBySupport = in.readInt() == 1 ? true : false;
    }

    public static final Parcelable.Creator<MixiAccessBlockStatus> CREATOR = new Parcelable.Creator<MixiAccessBlockStatus>() {
        @Override
        public MixiAccessBlockStatus createFromParcel(Parcel source) {
            return new MixiAccessBlockStatus(source);
        }

        @Override
        public MixiAccessBlockStatus[] newArray(int size) {
            return new MixiAccessBlockStatus[size];
        }
    };
}
