/*
 * Holds a named on/off flag and carries it across an Android Parcel, reading the fields back in
 * the same order they are written.
 */
package jp.oblato.api.entity.featureactivation;

import android.os.Parcel;
import android.os.Parcelable;

public class FeatureActivation implements Parcelable {
    private String name;
    private boolean enabled;

    protected FeatureActivation(Parcel in) {
        name = in.readString();
        // A boolean is stored as one byte, and any nonzero byte reads back as true, which matches
        // the 1 or 0 written in writeToParcel.
        enabled = in.readByte() != 0;
    }

    public static final Creator<FeatureActivation> CREATOR = new Creator<FeatureActivation>() {
        @Override
        public FeatureActivation createFromParcel(Parcel in) {
            return new FeatureActivation(in);
        }

        @Override
        public FeatureActivation[] newArray(int size) {
            return new FeatureActivation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
