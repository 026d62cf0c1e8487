package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * A position in the message timeline: the time and id of a message.
 */
@KeepClassMembers
public class MessageTimelinePositionCore implements Parcelable {

    private long mCreatedAt;
    private String mMessageId;

    public MessageTimelinePositionCore() {
    }

    public MessageTimelinePositionCore(long createdAt, String messageId) {
        this.mCreatedAt = createdAt;
        this.mMessageId = messageId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MessageTimelinePositionCore(Parcel in) {
        this.mCreatedAt = in.readLong();
        this.mMessageId = in.readString();
    }

    public long getCreatedAt() {
        return mCreatedAt;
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
        dest.writeLong(this.mCreatedAt);
        dest.writeString(this.mMessageId);
    }
}
