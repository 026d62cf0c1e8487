/*
 * Holds the result of a thread API call as a Parcelable whose state lives entirely in
 * UserThreadCore. The long constructor takes the thread's title, its counts, details of the last
 * message, timestamps, a version, its MixiThreadNotifySetting and a list of MixiPerson friends. It
 * forwards all twenty-four values unchanged. The Parcel constructor and CREATOR let the superclass
 * restore them.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.UserThreadCore;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * mixi定義のスレッドAPIの結果を保持する。
 */
@KeepClassMembers
public class MixiUserThread extends UserThreadCore implements Parcelable {

    public static final Parcelable.Creator<MixiUserThread> CREATOR =
            new Parcelable.Creator<MixiUserThread>() {
                @Override
                public MixiUserThread createFromParcel(Parcel source) {
                    return new MixiUserThread(source);
                }

                @Override
                public MixiUserThread[] newArray(int size) {
                    return new MixiUserThread[size];
                }
            };

    public MixiUserThread() {
    }

    public MixiUserThread(Parcel source) {
        super(source);
    }

    public MixiUserThread(
            int threadId, String title, String description, String summary, int ownerId,
            int memberCount, int unreadMessageCount, int notifySetting, String lastMessage,
            int lastMessageType, String lastMessageTime, String lastMessagePageUrl, int lastMessageAuthorId,
            String lastMessageAuthorName, String imageUrl, int permission, int privateFlag,
            String createdAt, String updatedAt, int version, MixiThreadNotifySetting setting,
            List<MixiPerson> friends, int totalFriendsCount, int userStatus) {
        // The argument order here must match the superclass signature exactly. Many neighbouring
        // parameters share a type, such as the int counts and flags, so swapping two would still
        // compile but store values in the wrong fields.
        super(threadId, title, description, summary, ownerId, memberCount, unreadMessageCount,
                notifySetting, lastMessage, lastMessageType, lastMessageTime, lastMessagePageUrl,
                lastMessageAuthorId, lastMessageAuthorName, imageUrl, permission, privateFlag,
                createdAt, updatedAt, version, setting, friends, totalFriendsCount, userStatus);
    }

}
