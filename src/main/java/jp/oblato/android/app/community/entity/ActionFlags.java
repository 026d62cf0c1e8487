/*
 * Holds three flags recording whether an item was created, deleted or updated, all false at first,
 * and carries them across a Parcel. writeToParcel writes each flag as 1 or 0 in created, deleted,
 * updated order. The Parcel constructor reads them back in the same order.
 */
package jp.oblato.android.app.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class ActionFlags implements Parcelable {

    private boolean mIsCreated;
    private boolean mIsDeleted;
    private boolean mIsUpdated;

    public ActionFlags() {
        mIsCreated = false;
        mIsDeleted = false;
        mIsUpdated = false;
    }

    public boolean isCreated() {
        return mIsCreated;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public boolean isUpdated() {
        return mIsUpdated;
    }

    public void setCreated(boolean flag) {
        mIsCreated = flag;
    }

    public void setDeleted(boolean flag) {
        mIsDeleted = flag;
    }

    public void setUpdated(boolean flag) {
        mIsUpdated = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor, or the flags would
        // swap places.
        dest.writeInt(mIsCreated ? 1 : 0);
        dest.writeInt(mIsDeleted ? 1 : 0);
        dest.writeInt(mIsUpdated ? 1 : 0);
    }

    public static final Creator<ActionFlags> CREATOR = new Creator<ActionFlags>() {
        @Override
        public ActionFlags createFromParcel(Parcel in) {
            return new ActionFlags(in);
        }

        @Override
        public ActionFlags[] newArray(int size) {
            return new ActionFlags[size];
        }
    };

    public ActionFlags(Parcel in) {
        // Only 1 reads as true; any other value gives false.
        mIsCreated = in.readInt() == 1;
        mIsDeleted = in.readInt() == 1;
        mIsUpdated = in.readInt() == 1;
    }
}
