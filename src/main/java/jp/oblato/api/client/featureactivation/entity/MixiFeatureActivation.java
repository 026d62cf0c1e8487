/*
 * Holds one feature identifier and whether that feature is enabled, and lets the pair be passed
 * through an Android Parcel. writeToParcel and the CREATOR read and write the same two fields in
 * the same order.
 */
package jp.oblato.api.client.featureactivation.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ミクシィ公式アプリ側の特定の機能が有効か無効かを表すための型.
 */
public class MixiFeatureActivation implements Parcelable {
    private String identifier;
    private boolean enabled;

    public MixiFeatureActivation(String identifier, boolean enabled) {
        this.identifier = identifier;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        // Parcel has no boolean writer here, so the flag goes out as a byte: 1 for true, 0 for
        // false.
        dest.writeByte(this.enabled ? (byte) 1 : 0);
    }

    public static final Creator<MixiFeatureActivation> CREATOR = new Creator<MixiFeatureActivation>() {
        @Override
        public MixiFeatureActivation createFromParcel(Parcel source) {
            // Fields are read in the order they were written, identifier first. Any nonzero byte
            // counts as enabled, so a written 1 comes back as true.
            return new MixiFeatureActivation(source.readString(), source.readByte() != 0);
        }

        @Override
        public MixiFeatureActivation[] newArray(int size) {
            return new MixiFeatureActivation[size];
        }
    };
}
