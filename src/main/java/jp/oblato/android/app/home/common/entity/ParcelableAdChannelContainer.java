/*
 * Parcelable wrapper that carries an AdChannel across a Parcel by writing it as a single Gson JSON
 * string and parsing that string back on read.
 */
package jp.oblato.android.app.home.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.sollebex.ad.android.AdChannel;

public class ParcelableAdChannelContainer implements Parcelable {
    public AdChannel adChannel;

    public ParcelableAdChannelContainer(AdChannel adChannel) {
        this.adChannel = adChannel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null adChannel is written as a null string, so the reading constructor skips parsing
        // and the field stays null after a round trip.
        dest.writeString(adChannel != null ? new Gson().toJson(adChannel) : null);
    }

    protected ParcelableAdChannelContainer(Parcel in) {
        // Reading must mirror writing: one string holding the Gson JSON of AdChannel.
        String json = in.readString();
        if (json != null) {
            adChannel = new Gson().fromJson(json, AdChannel.class);
        }
    }

    public static final Parcelable.Creator<ParcelableAdChannelContainer> CREATOR = new ParcelableAdChannelContainerCreator();
}
