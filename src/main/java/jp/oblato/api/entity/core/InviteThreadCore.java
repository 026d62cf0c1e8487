/*
 * Parcelable holding the list of invited members, set by the constructor or rebuilt from a parcel
 * with MixiPerson.CREATOR. The no-argument constructor leaves the list null.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * Result of inviting members to a thread.
 */
@KeepClassMembers
public class InviteThreadCore implements Parcelable {

    private List<MixiPerson> mInvitedMembers;

    public InviteThreadCore() {
    }

    public InviteThreadCore(List<MixiPerson> invitedMembers) {
        this.mInvitedMembers = invitedMembers;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected InviteThreadCore(Parcel in) {
        this.mInvitedMembers = in.createTypedArrayList(MixiPerson.CREATOR);
    }

    /**
     * Returns the stored list without copying, so a caller's changes affect this object and what
     * is parcelled later.
     */
    public List<MixiPerson> getInvitedMembers() {
        return mInvitedMembers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mInvitedMembers);
    }
}
