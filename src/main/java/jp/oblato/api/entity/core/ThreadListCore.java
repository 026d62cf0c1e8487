/*
 * Describes one thread row: counts, the thread id and image, the update time, the latest sender's
 * details, a notify setting, a member list, a page index and a latest-message snippet. Values
 * enter through the argument constructor or the Parcel constructor, and the getters only read
 * them. writeToParcel and the Parcel constructor form a positional pair over eighteen values, with
 * the snippet last, so a field added or moved must change in both at the same place.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.message.MixiThreadNotifySetting;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * One thread of the thread list, with its latest sender and members.
 */
@KeepClassMembers
public class ThreadListCore implements Parcelable {

    private int mTotalCount;
    private String mImageUrl;
    private String mUpdatedAt;
    private String mThreadId;
    private int mUnreadCount;
    private int mMemberCount;
    private String mSenderId;
    private String mSenderDisplayName;
    private String mSenderEmailAddress;
    private String mSenderRegion;
    private String mSenderMobileEmailAddress;
    private String mSenderRole;
    private String mSenderPartition;
    private MixiThreadNotifySetting mNotifySetting;
    private List<MixiPerson> mMembers;
    /**
     * Kept as an int, and the getter returns it unchanged. No code here gives meaning to
     * particular values.
     */
    private int mIsNotifyReadReceiptEnabled;
    private int mPageIndex;

    public ThreadListCore() {
    }

    /**
     * Sets every field except mLatestMessageSnippet, which stays null on objects built here. In
     * this code only the Parcel constructor sets it.
     */
    public ThreadListCore(int totalCount, String imageUrl, String updatedAt, String threadId, int unreadCount, int memberCount, String senderId, String senderDisplayName, String senderEmailAddress, String senderRegion, String senderMobileEmailAddress, String senderRole, String senderPartition, MixiThreadNotifySetting notifySetting, List<MixiPerson> members, int isNotifyReadReceiptEnabled, int pageIndex) {
        this.mTotalCount = totalCount;
        this.mImageUrl = imageUrl;
        this.mUpdatedAt = updatedAt;
        this.mThreadId = threadId;
        this.mUnreadCount = unreadCount;
        this.mMemberCount = memberCount;
        this.mSenderId = senderId;
        this.mSenderDisplayName = senderDisplayName;
        this.mSenderEmailAddress = senderEmailAddress;
        this.mSenderRegion = senderRegion;
        this.mSenderMobileEmailAddress = senderMobileEmailAddress;
        this.mSenderRole = senderRole;
        this.mSenderPartition = senderPartition;
        this.mNotifySetting = notifySetting;
        this.mMembers = members;
        this.mIsNotifyReadReceiptEnabled = isNotifyReadReceiptEnabled;
        this.mPageIndex = pageIndex;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ThreadListCore(Parcel in) {
        // Each read consumes the next value in the stream. If writeToParcel gained a string before
        // mUnreadCount and this side did not, readInt here would read that string's data as the
        // unread count, and every later field would be misread.
        this.mTotalCount = in.readInt();
        this.mImageUrl = in.readString();
        this.mUpdatedAt = in.readString();
        this.mThreadId = in.readString();
        this.mUnreadCount = in.readInt();
        this.mMemberCount = in.readInt();
        this.mSenderId = in.readString();
        this.mSenderDisplayName = in.readString();
        this.mSenderEmailAddress = in.readString();
        this.mSenderRegion = in.readString();
        this.mSenderMobileEmailAddress = in.readString();
        this.mSenderRole = in.readString();
        this.mSenderPartition = in.readString();
        // readParcelable needs a class loader to find the setting's creator, so the setting
        // class's own loader is passed. A null written by writeParcelable reads back as null.
        this.mNotifySetting = in.readParcelable(MixiThreadNotifySetting.class.getClassLoader());
        // Pairs with writeTypedList and uses MixiPerson.CREATOR for each element. A list written
        // as null comes back as null, not as an empty list.
        this.mMembers = in.createTypedArrayList(MixiPerson.CREATOR);
        this.mIsNotifyReadReceiptEnabled = in.readInt();
        this.mPageIndex = in.readInt();
        // Read last because writeToParcel writes it last.
        this.mLatestMessageSnippet = in.readString();
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public String getThreadId() {
        return mThreadId;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public String getSenderDisplayName() {
        return mSenderDisplayName;
    }

    public String getSenderEmailAddress() {
        return mSenderEmailAddress;
    }

    public String getSenderRegion() {
        return mSenderRegion;
    }

    public String getSenderMobileEmailAddress() {
        return mSenderMobileEmailAddress;
    }

    public String getSenderRole() {
        return mSenderRole;
    }

    public String getSenderPartition() {
        return mSenderPartition;
    }

    public MixiThreadNotifySetting getNotifySetting() {
        return mNotifySetting;
    }

    public List<MixiPerson> getMembers() {
        return mMembers;
    }

    public int getIsNotifyReadReceiptEnabled() {
        return mIsNotifyReadReceiptEnabled;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mTotalCount);
        dest.writeString(this.mImageUrl);
        dest.writeString(this.mUpdatedAt);
        dest.writeString(this.mThreadId);
        dest.writeInt(this.mUnreadCount);
        dest.writeInt(this.mMemberCount);
        dest.writeString(this.mSenderId);
        dest.writeString(this.mSenderDisplayName);
        dest.writeString(this.mSenderEmailAddress);
        dest.writeString(this.mSenderRegion);
        dest.writeString(this.mSenderMobileEmailAddress);
        dest.writeString(this.mSenderRole);
        dest.writeString(this.mSenderPartition);
        // Passes the caller's flags on to the nested setting's own writeToParcel.
        dest.writeParcelable(this.mNotifySetting, flags);
        // Writes a count and then each person's own parcel data. The reader needs
        // MixiPerson.CREATOR to parse them back.
        dest.writeTypedList(this.mMembers);
        dest.writeInt(this.mIsNotifyReadReceiptEnabled);
        dest.writeInt(this.mPageIndex);
        // Stays at the end. A new field must go either before it in both methods or after it in
        // both.
        dest.writeString(this.mLatestMessageSnippet);
    }

    /**
     * The API's latest_message_snippet: the start of the newest message. Written last to the parcel.
     */
    private String mLatestMessageSnippet;

    /**
     * Returns null for objects made with the argument constructor, since that constructor does not
     * set this field.
     */
    public String getLatestMessageSnippet() {
        return mLatestMessageSnippet;
    }
}
