/*
 * Wraps one relationship value parsed from its string form and parcels it as that string. The
 * String constructor and the Parcel constructor both go through fromString, so a null or unknown
 * string throws IllegalArgumentException there. The no-argument constructor leaves the value null
 * until setLinkStatus is called.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * Tells ProGuard to keep the class members instead of removing or renaming them.
 */
@KeepClassMembers
public class MixiLinkStatus implements Parcelable {

    public enum LinkStatus {
        self, friend, friend_of_friend, other;

        /**
         * Compares the string with each constant's name, exactly and with case counted, so
         * "friend" gives friend and "Friend" throws.
         */
        public static LinkStatus fromString(final String relationship) {
            if (relationship == null) {
                throw new IllegalArgumentException("relationship should not be null");
            }

            for (final LinkStatus r : LinkStatus.values()) {
                if (relationship.equals(r.toString())) {
                    return r;
                }
            }
            throw new IllegalArgumentException("Unknown relationship ".concat(relationship));
        }

    };

    ;

    private LinkStatus mLinkStatus;

    public MixiLinkStatus() {
    }

    public MixiLinkStatus(String link) {
        mLinkStatus = LinkStatus.fromString(link);
    }

    public LinkStatus getLinkStatus() {
        return mLinkStatus;
    }

    public void setLinkStatus(LinkStatus mLinkStatus) {
        this.mLinkStatus = mLinkStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mLinkStatus must be set before parcelling. The constant's name is what fromString parses
        // when the parcel is read.
        dest.writeString(mLinkStatus.toString());
    }

    public MixiLinkStatus(Parcel in) {
        mLinkStatus = LinkStatus.fromString(in.readString());
    }

    public static final Creator<MixiLinkStatus> CREATOR = new Creator<MixiLinkStatus>() {
        public MixiLinkStatus createFromParcel(Parcel in) {
            return new MixiLinkStatus(in);
        }

        public MixiLinkStatus[] newArray(int size) {
            return new MixiLinkStatus[size];
        }
    };

}
