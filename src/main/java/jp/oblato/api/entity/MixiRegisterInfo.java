/*
 * Wraps a single MixiCountry as a Parcelable and is nested inside MixiBeginRegistration's parcel.
 * The country is written with writeParcelable and read back with MixiCountry's class loader, so a
 * null country comes back as null.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiRegisterInfo implements Parcelable {

    private MixiCountry mCountry;

    /**
     * Constructor
     */
    public MixiRegisterInfo() {
    }

    /**
     * Get country
     */
    public MixiCountry getCountry() {
        return mCountry;
    }

    public static final Creator<MixiRegisterInfo> CREATOR = new Creator<MixiRegisterInfo>() {
        public MixiRegisterInfo createFromParcel(Parcel in) {
            return new MixiRegisterInfo(in);
        }

        public MixiRegisterInfo[] newArray(int size) {
            return new MixiRegisterInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(mCountry, flags);
    }

    protected MixiRegisterInfo(Parcel in) {
        mCountry = in.readParcelable(MixiCountry.class.getClassLoader());
    }
}
