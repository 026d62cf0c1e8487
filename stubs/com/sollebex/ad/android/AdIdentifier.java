// Stand-in for the SolleBex ad SDK (not served): a helper of the tree's WebPageActivity, only the members it calls; tracks and reports nothing.
package com.sollebex.ad.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies the ad a landing page belongs to; passed to WebPageActivity as an extra.
 */
public class AdIdentifier implements Parcelable {

    public static final Creator<AdIdentifier> CREATOR = new Creator<AdIdentifier>() {
        @Override
        public AdIdentifier createFromParcel(Parcel source) {
            return new AdIdentifier(source.readString());
        }

        @Override
        public AdIdentifier[] newArray(int size) {
            return new AdIdentifier[size];
        }
    };

    private final String id;

    public AdIdentifier(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
