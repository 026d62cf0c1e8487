/*
 * A message notification carrying a new-message count, last sender name and last message body,
 * whose storage and Parcel reading live in MessageNotificationCore. Since this class is concrete
 * and defines neither describeContents nor writeToParcel, both come from that superclass; this
 * class adds the constructors and a CREATOR.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.MessageNotificationCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiMessageNotification extends MessageNotificationCore implements Parcelable {

    public MixiMessageNotification() {
    }

    public MixiMessageNotification(final int newMessagesCount, final String lastSenderName, final String lastMessageBody) {
        super(newMessagesCount, lastSenderName, lastMessageBody);
    }

    public MixiMessageNotification(final Parcel in) {
        // Reading is left to the superclass, which must read in the order its writeToParcel wrote.
        super(in);
    }

    public static final Parcelable.Creator<MixiMessageNotification> CREATOR = new Parcelable.Creator<MixiMessageNotification>() {

        @Override
        public MixiMessageNotification[] newArray(int size) {
            return new MixiMessageNotification[size];
        }

        @Override
        public MixiMessageNotification createFromParcel(Parcel source) {
            // Rebuilds as this subclass, so objects taken from a Parcel keep the
            // MixiMessageNotification type.
            return new MixiMessageNotification(source);
        }
    };

}
