package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * Result of leaving a thread: the thread left.
 */
@KeepClassMembers
public class LeaveThreadCore implements Parcelable {

    private String mTargetId;

    public LeaveThreadCore() {
    }

    public LeaveThreadCore(String targetId) {
        this.mTargetId = targetId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected LeaveThreadCore(Parcel in) {
        this.mTargetId = in.readString();
    }

    public String getTargetId() {
        return mTargetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTargetId);
    }
}
