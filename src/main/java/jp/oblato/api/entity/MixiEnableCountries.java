/*
 * Carries a list of MixiCountry entries plus a default string, and converts both to and from a
 * Parcel. The list is written as a typed list, so only the element contents travel and
 * MixiCountry.CREATOR rebuilds each one on read. getCountries hands back the stored list itself,
 * so callers that change it change this object.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiEnableCountries implements Parcelable {

    private ArrayList<MixiCountry> mCountries;
    private String mDefault;

    /**
     * Constructor
     */
    public MixiEnableCountries() {
    }

    public MixiEnableCountries(ArrayList<MixiCountry> countries, String aDefault) {
        mCountries = countries;
        mDefault = aDefault;
    }

    /**
     * Get list MixiCountry
     */
    public ArrayList<MixiCountry> getCountries() {
        return mCountries;
    }

    /**
     * Get default
     */
    public String getDefault() {
        return mDefault;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeTypedList writes the element count first, with -1 for a null list, which
        // createTypedArrayList reads back as null.
        out.writeTypedList(mCountries);
        out.writeString(mDefault);
    }

    public static final Creator<MixiEnableCountries> CREATOR = new Creator<MixiEnableCountries>() {
        public MixiEnableCountries createFromParcel(Parcel in) {
            return new MixiEnableCountries(in);
        }

        public MixiEnableCountries[] newArray(int size) {
            return new MixiEnableCountries[size];
        }
    };

    protected MixiEnableCountries(Parcel in) {
        // Must run before reading mDefault, matching the write order in writeToParcel.
        mCountries = in.createTypedArrayList(MixiCountry.CREATOR);
        mDefault = in.readString();
    }
}
