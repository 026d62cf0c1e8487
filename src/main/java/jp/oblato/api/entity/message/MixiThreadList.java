/*
 * Describes one thread entry: counts, image, update time, thread id, sender details, notify
 * setting, members and a page index, all stored and parceled by ThreadListCore. This class adds
 * only constructors and the Creator. It is the element type of the thread list passed to
 * MixiFindThreads.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.ThreadListCore;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiThreadList extends ThreadListCore implements Parcelable {

    public MixiThreadList() {
        // NOP
    }

    /**
     * Every argument is forwarded in the same order. Many neighbouring parameters share a type,
     * such as the seven sender strings, so a misplaced argument still compiles.
     */
    public MixiThreadList(int totalCount, String imageUrl, String updatedAt, String threadId, int unreadCount, int memberCount, String senderId, String senderDisplayName, String senderEmailAddress, String senderRegion, String senderMobileEmailAddress, String senderRole, String senderPartition, MixiThreadNotifySetting notifySetting, List<MixiPerson> members, int isNotifyReadReceiptEnabled, int pageIndex) {
        super(totalCount, imageUrl, updatedAt, threadId, unreadCount, memberCount, senderId, senderDisplayName, senderEmailAddress, senderRegion, senderMobileEmailAddress, senderRole, senderPartition, notifySetting, members, isNotifyReadReceiptEnabled, pageIndex);
    }

    public MixiThreadList(Parcel parcel) {
        super(parcel);
    }

    public static final Creator<MixiThreadList> CREATOR = new Creator<MixiThreadList>() {
        @Override
        public MixiThreadList createFromParcel(Parcel source) {
            return new MixiThreadList(source);
        }

        @Override
        public MixiThreadList[] newArray(int size) {
            return new MixiThreadList[size];
        }
    };
}
