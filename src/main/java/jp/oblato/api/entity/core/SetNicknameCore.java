/*
 * Wraps the success flag of a nickname update for passing through Android Parcels as one int.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class SetNicknameCore implements Parcelable {
    /** 処理成功 */
    private boolean mIsSuccess;

    public boolean getIsSuccess() {
        return mIsSuccess;
    }

    public SetNicknameCore() {
    }

    /**
     * Sets the flag directly, with no Parcel involved.
     */
    public SetNicknameCore(boolean aIsSuccess) {
        mIsSuccess = aIsSuccess;
    }

    /**
     * 1 becomes true; 0 or anything else becomes false, mirroring the 1/0 write.
     */
    public SetNicknameCore(Parcel source) {
        mIsSuccess = (source.readInt() == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mIsSuccess ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SetNicknameCore> CREATOR =
            new SetNicknameCoreCreator();
}
