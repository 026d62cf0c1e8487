/*
 * Lists the known feature keys and parcels each constant as its key string, so unparceling maps
 * that string back to a constant through fromKey.
 */
package jp.oblato.api.entity.featureactivation;

import android.os.Parcel;
import android.os.Parcelable;

public enum FeatureActivationIdentifier implements Parcelable {
    DUMMY("dummy"),
    ;

    public static final Creator<FeatureActivationIdentifier> CREATOR = new Creator<FeatureActivationIdentifier>() {
        @Override
        public FeatureActivationIdentifier createFromParcel(Parcel in) {
            // Rebuilds the constant by looking up the key written in writeToParcel; a key with no
            // matching constant yields null.
            return fromKey(in.readString());
        }

        @Override
        public FeatureActivationIdentifier[] newArray(int size) {
            return new FeatureActivationIdentifier[size];
        }
    };

    private final String mKey;

    FeatureActivationIdentifier(String key) {
        mKey = key;
    }

    /**
     * Scans the constants in declaration order and returns the first whose key equals the
     * argument; a null key matches none and returns null.
     */
    public static FeatureActivationIdentifier fromKey(String key) {
        for (FeatureActivationIdentifier ff : FeatureActivationIdentifier.values()) {
            if (ff.mKey.equals(key)) {
                return ff;
            }
        }
        return null;
    }

    public String getKey() {
        return mKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
    }
}
