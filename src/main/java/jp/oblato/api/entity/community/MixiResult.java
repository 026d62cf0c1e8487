/*
 * Wraps a single result string from ResultCore and makes it Parcelable by handing both writing and
 * reading straight to the superclass.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.ResultCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiResult extends ResultCore implements Parcelable {
    public MixiResult() {
    }

    public MixiResult(String result) {
        super(result);
    }

    protected MixiResult(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Rebuilds each object through the protected Parcel constructor; newArray lets Android create
     * typed MixiResult arrays.
     */
    public static final Parcelable.Creator<MixiResult> CREATOR = new Parcelable.Creator<MixiResult>() {
        @Override
        public MixiResult createFromParcel(Parcel in) {
            return new MixiResult(in);
        }

        @Override
        public MixiResult[] newArray(int size) {
            return new MixiResult[size];
        }
    };
}
