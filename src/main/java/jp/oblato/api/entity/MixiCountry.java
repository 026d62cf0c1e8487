/*
 * Holds a country code and name as a Parcelable, written and read as two strings in the same
 * order. Null strings survive the round trip as null. Instances appear as list elements in
 * MixiEnableCountries and as the single field of MixiRegisterInfo.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiCountry implements Parcelable {

    private String mCode;
    private String mName;

    /**
     * Constructor
     */
    public MixiCountry() {
    }

    public MixiCountry(String code, String name) {
        mCode = code;
        mName = name;
    }

    /**
     * Get code
     */
    public String getCode() {
        return mCode;
    }

    /**
     * Get Name
     */
    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mCode);
        out.writeString(mName);
    }

    public static final Parcelable.Creator<MixiCountry> CREATOR = new Parcelable.Creator<MixiCountry>() {
        public MixiCountry createFromParcel(Parcel in) {
            return new MixiCountry(in);
        }

        public MixiCountry[] newArray(int size) {
            return new MixiCountry[size];
        }
    };

    /**
     * The read order, code then name, must match writeToParcel.
     */
    protected MixiCountry(Parcel in) {
        mCode = in.readString();
        mName = in.readString();
    }
}
