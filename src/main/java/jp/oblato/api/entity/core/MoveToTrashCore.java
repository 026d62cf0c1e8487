/*
 * Holds a target id and a message id for the trash result and passes them through a Parcel in a
 * fixed order, target first.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * Result of moving a message to the trash.
 */
@KeepClassMembers
public class MoveToTrashCore implements Parcelable {

    private String mTargetId;
    private String mMessageId;

    public MoveToTrashCore() {
    }

    public MoveToTrashCore(String targetId, String messageId) {
        this.mTargetId = targetId;
        this.mMessageId = messageId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MoveToTrashCore(Parcel in) {
        this.mTargetId = in.readString();
        this.mMessageId = in.readString();
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getMessageId() {
        return mMessageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both values are strings. If this order and the Parcel constructor's reads fell out of
        // step, nothing would fail, but the two ids would be silently swapped.
        dest.writeString(this.mTargetId);
        dest.writeString(this.mMessageId);
    }
}
