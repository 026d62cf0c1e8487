/*
 * Holds a target id through LeaveThreadCore, which owns the field and its parceling; this class
 * supplies only the constructors and the Creator that Android uses to unparcel it.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.LeaveThreadCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiLeaveThread extends LeaveThreadCore implements Parcelable {

    public MixiLeaveThread() {
        // NOP
    }

    public MixiLeaveThread(String targetId) {
        super(targetId);
    }

    /**
     * Reads nothing itself, since this class declares no fields.
     */
    public MixiLeaveThread(Parcel in) {
        super(in);
    }

    public static final Creator<MixiLeaveThread> CREATOR = new Creator<MixiLeaveThread>() {
        @Override
        public MixiLeaveThread createFromParcel(Parcel source) {
            return new MixiLeaveThread(source);
        }

        @Override
        public MixiLeaveThread[] newArray(int size) {
            return new MixiLeaveThread[size];
        }
    };
}
