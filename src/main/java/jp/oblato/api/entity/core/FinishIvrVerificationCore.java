/*
 * Carries whether an IVR verification finished successfully through Android Parcels as a single
 * int; it offers no getter for the flag.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class FinishIvrVerificationCore implements Parcelable {
    /** 認証完了結果 */
    private boolean mIsSuccess;

    /**
     * The flag starts false.
     */
    public FinishIvrVerificationCore() {
    }

    /**
     * Reads the single 1/0 int; any value but 1 gives false.
     */
    public FinishIvrVerificationCore(Parcel source) {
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

    public static final Parcelable.Creator<FinishIvrVerificationCore> CREATOR =
            new FinishIvrVerificationCoreCreator();
}
