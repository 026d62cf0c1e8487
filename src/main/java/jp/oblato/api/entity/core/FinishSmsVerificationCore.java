/*
 * Wraps the success flag of finishing SMS verification so it can cross Android Parcels as one int.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class FinishSmsVerificationCore implements Parcelable {
    /** 認証完了結果 */
    private boolean mIsSuccess;

    public boolean getIsSuccess() {
        return mIsSuccess;
    }

    public FinishSmsVerificationCore() {
    }

    /**
     * Used when the result is already known, without a Parcel.
     */
    public FinishSmsVerificationCore(boolean aIsSuccess) {
        mIsSuccess = aIsSuccess;
    }

    /**
     * Matches writeToParcel's encoding: 1 means true, and 0 or an unexpected value means false.
     */
    public FinishSmsVerificationCore(Parcel source) {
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

    public static final Parcelable.Creator<FinishSmsVerificationCore> CREATOR =
            new FinishSmsVerificationCoreCreator();
}
