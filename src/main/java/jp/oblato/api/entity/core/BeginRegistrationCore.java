/*
 * Carries the register key from a registration start through Android Parcels as a single string.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class BeginRegistrationCore implements Parcelable {
    /** 登録キー */
    private String mRegisterKey;

    public String getRegisterKey() {
        return mRegisterKey;
    }

    /**
     * Leaves the key null; only the Parcel constructor sets it.
     */
    public BeginRegistrationCore() {
    }

    /**
     * Reads the one string written below; a null key written by writeString reads back as null.
     */
    public BeginRegistrationCore(Parcel source) {
        mRegisterKey = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mRegisterKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BeginRegistrationCore> CREATOR =
            new BeginRegistrationCoreCreator();
}
