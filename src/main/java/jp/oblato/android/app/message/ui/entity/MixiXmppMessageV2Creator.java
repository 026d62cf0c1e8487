/*
 * Parcelable creator for MixiXmppMessageV2: createFromParcel hands the parcel to the message's
 * Parcel constructor, and newArray returns an array of the requested size with every slot null.
 */
package jp.oblato.android.app.message.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of MixiXmppMessageV2.
 */
final class MixiXmppMessageV2Creator implements Parcelable.Creator<MixiXmppMessageV2> {
    @Override
    public MixiXmppMessageV2 createFromParcel(Parcel source) {
        return new MixiXmppMessageV2(source);
    }

    @Override
    public MixiXmppMessageV2[] newArray(int size) {
        return new MixiXmppMessageV2[size];
    }
}
