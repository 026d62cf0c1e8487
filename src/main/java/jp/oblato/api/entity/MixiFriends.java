/*
 * Wraps a list of people and moves it across a Parcel as a typed list rebuilt with
 * MixiPerson.CREATOR. The list is a raw ArrayList, has no accessor here, and stays null with the
 * no-argument constructor.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import jp.oblato.entity.MixiPerson;

public class MixiFriends implements Parcelable {
    private ArrayList friends;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Every element must be a MixiPerson, since the read side uses MixiPerson.CREATOR; a null
        // list is written as absent and reads back as null.
        dest.writeTypedList(friends);
    }

    public static final Creator<MixiFriends> CREATOR = new Creator<MixiFriends>() {
        @Override
        public MixiFriends createFromParcel(final Parcel in) {
            return new MixiFriends(in);
        }

        @Override
        public MixiFriends[] newArray(final int size) {
            return new MixiFriends[size];
        }
    };

    public MixiFriends() {
    }

    public MixiFriends(final Parcel in) {
        friends = in.createTypedArrayList(MixiPerson.CREATOR);
    }

}
