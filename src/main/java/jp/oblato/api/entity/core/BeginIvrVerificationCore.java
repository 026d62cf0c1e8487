/*
 * Carries the free-dial number and auth code from an IVR verification start through Android
 * Parcels; neither has a getter.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class BeginIvrVerificationCore implements Parcelable {
    /** フリーダイアル */
    private String mIvrFreeDial;

    /** 認証コード */
    private String mIvrAuthCode;

    public BeginIvrVerificationCore() {
    }

    /**
     * Dial number first, then code, as writeToParcel writes them; swapping the reads would
     * exchange the two values.
     */
    public BeginIvrVerificationCore(Parcel source) {
        mIvrFreeDial = source.readString();
        mIvrAuthCode = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIvrFreeDial);
        dest.writeString(mIvrAuthCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BeginIvrVerificationCore> CREATOR =
            new BeginIvrVerificationCoreCreator();
}
