/*
 * Carries the person who sent a friend-link request, the message and the time across a Parcel. The
 * fields are written as person, message, timestamp and read back in the same order; only the
 * Parcel constructor assigns them.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import jp.oblato.entity.MixiPerson;

/**
 * フレンドリンクのリクエストです。
 */
public class MixiFriendLinkRequest implements Parcelable {
    private MixiPerson user;
    private String message;
    private Date timestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(user, flags);
        dest.writeString(message);
        // A null timestamp is written as -1, so a Date exactly one millisecond before the epoch
        // would read back as null too.
        dest.writeLong(timestamp != null ? timestamp.getTime() : -1);
    }

    public static final Creator<MixiFriendLinkRequest> CREATOR = new Creator<MixiFriendLinkRequest>() {
        @Override
        public MixiFriendLinkRequest createFromParcel(final Parcel in) {
            return new MixiFriendLinkRequest(in);
        }

        @Override
        public MixiFriendLinkRequest[] newArray(final int size) {
            return new MixiFriendLinkRequest[size];
        }
    };

    public MixiFriendLinkRequest() {
    }

    public MixiFriendLinkRequest(final Parcel in) {
        // readParcelable needs the MixiPerson class loader to resolve the class name that
        // writeParcelable stored.
        user = in.readParcelable(MixiPerson.class.getClassLoader());
        message = in.readString();
        long date = in.readLong();
        timestamp = (date != -1) ? new Date(date) : null;
    }

}
