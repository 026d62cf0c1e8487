/*
 * Parcelable for a friend's status that carries no fields. writeToParcel writes nothing, and
 * CREATOR returns a new empty instance without reading the Parcel, so writing and reading stay in
 * step.
 */
package jp.oblato.api.entity.person;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * A friend's status, carried by MixiFriendEntry.
 */
@KeepClassMembers
public class MixiUserStatus implements Parcelable {

    public static final Creator<MixiUserStatus> CREATOR = new Creator<MixiUserStatus>() {
        public MixiUserStatus createFromParcel(final Parcel source) {
            return new MixiUserStatus();
        }

        public MixiUserStatus[] newArray(final int size) {
            return new MixiUserStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
