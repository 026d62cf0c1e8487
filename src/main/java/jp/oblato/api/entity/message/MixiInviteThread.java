/*
 * Carries the list of invited members held by InviteThreadCore, which owns the field and its
 * Parcel layout; this class adds only constructors and the Creator.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.InviteThreadCore;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiInviteThread extends InviteThreadCore implements Parcelable {
    public MixiInviteThread() {
        // NOP
    }

    public MixiInviteThread(List<MixiPerson> invitedMembers) {
        super(invitedMembers);
    }

    /**
     * Leaves all reading to the superclass, so the superclass's writeToParcel must define the
     * matching layout.
     */
    public MixiInviteThread(Parcel in) {
        super(in);
    }

    public static final Creator<MixiInviteThread> CREATOR = new Creator<MixiInviteThread>() {
        @Override
        public MixiInviteThread createFromParcel(Parcel source) {
            return new MixiInviteThread(source);
        }

        @Override
        public MixiInviteThread[] newArray(int size) {
            return new MixiInviteThread[size];
        }
    };
}
