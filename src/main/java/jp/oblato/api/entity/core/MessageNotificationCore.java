/*
 * Carries a count of new messages and the last sender's name and message body, and moves them
 * across a Parcel. writeToParcel writes an int and then two strings, and the Parcel constructor
 * reads them back in that same order, so a field added or moved in one must be changed in the
 * other at the same place.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * Summary of new messages for the notification.
 */
@KeepClassMembers
public class MessageNotificationCore implements Parcelable {

    private int mNewMessagesCount;
    private String mLastSenderName;
    private String mLastMessageBody;

    public MessageNotificationCore() {
    }

    public MessageNotificationCore(int newMessagesCount, String lastSenderName, String lastMessageBody) {
        this.mNewMessagesCount = newMessagesCount;
        this.mLastSenderName = lastSenderName;
        this.mLastMessageBody = lastMessageBody;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MessageNotificationCore(Parcel in) {
        this.mNewMessagesCount = in.readInt();
        this.mLastSenderName = in.readString();
        this.mLastMessageBody = in.readString();
    }

    public int getNewMessagesCount() {
        return mNewMessagesCount;
    }

    public String getLastSenderName() {
        return mLastSenderName;
    }

    public String getLastMessageBody() {
        return mLastMessageBody;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first. The Parcel constructor's readInt must also stay first, or every
        // later read would shift onto the wrong value.
        dest.writeInt(this.mNewMessagesCount);
        dest.writeString(this.mLastSenderName);
        dest.writeString(this.mLastMessageBody);
    }
}
