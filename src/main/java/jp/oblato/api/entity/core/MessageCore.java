/*
 * Carries one message's fields, including recipient and sender persons and a list of compound body
 * parts, and lets them cross process boundaries as a Parcel. Values are set either all at once by
 * the full constructor or by reading a parcel in the exact order writeToParcel writes them. The
 * read status travels as its lowercase text and is mapped back to the enum by upper-casing it, so
 * MessageStatus.toString() and the parcel constructor depend on each other. Most flags are kept as
 * raw ints, exactly as given.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Locale;

import jp.oblato.api.entity.message.MessageCompoundBody;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * mixi Messageを表します。
 */
@KeepClassMembers
public class MessageCore implements Parcelable {

	/**
	 * Stores every argument as given, including the list reference, so later changes the caller
	 * makes to that list are seen through getCompoundBodies().
	 */
	public MessageCore(final String messageId, final String date, final MessageStatus status,
			final int hasAttachment, final List<MessageCompoundBody> compoundBody, final int isStar,
			final int isStamp, final String body, final long createdAt, final MixiPerson to, final MixiPerson from,
			final MixiPerson sender, final int onlyPhoto, final int isSystemMessage, final int sympathyCount,
			final int disable, final String threadId, final String subject, final String iconHtml,
			final String bodySnippet, final int sympathyOn, final String box) {
		mMessageId = messageId;
		mDate = date;
		mStatus = status;
		mHasAttachment = hasAttachment;
		mCompoundBody = compoundBody;
		mIsStar = isStar;
		mIsStamp = isStamp;
		mBody = body;
		mCreatedAt = createdAt;
		mTo = to;
		mFrom = from;
		mSender = sender;
		mOnlyPhoto = onlyPhoto;
		mIsSystemMessage = isSystemMessage;
		mSympathyCount = sympathyCount;
		mDisable = disable;
		mThreadId = threadId;
		mSubject = subject;
		mIconHtml = iconHtml;
		mBodySnippet = bodySnippet;
		mSympathyOn = sympathyOn;
		mBox = box;
	}

	private String mMessageId;
	private String mDate;
	private MessageStatus mStatus;
	private int mHasAttachment;
	private List<MessageCompoundBody> mCompoundBody;
	private int mIsStar;
	private int mIsStamp;
	private String mBody;
	private long mCreatedAt;
	private MixiPerson mTo;
	private MixiPerson mFrom;
	private MixiPerson mSender;
	private int mOnlyPhoto;
	private int mIsSystemMessage;
	private int mSympathyCount;
	private int mDisable;
	private String mThreadId;
	private String mSubject;
	private String mIconHtml;
	private String mBodySnippet;
	private int mSympathyOn;
	private String mBox;

	public String getBody() {
		return mBody;
	}

	public String getBodySnippet() {
		return mBodySnippet;
	}

	public String getBox() {
		return mBox;
	}

	public List<MessageCompoundBody> getCompoundBodies() {
		return mCompoundBody;
	}

	public long getCreatedAt() {
		return mCreatedAt;
	}

	public String getDate() {
		return mDate;
	}

	public int getDisable() {
		return mDisable;
	}

	/**
	 * 添付コンテンツのリストから最初のコンテンツを返します。 存在しない場合nullを返します。
	 *
	 * @return コンテンツ
	 */
	public MessageCompoundBody getFirstCompoundBody() {
		// A null list and an empty list are treated alike and both yield null; otherwise index 0
		// is returned, even if that element is itself null.
		if (mCompoundBody != null && mCompoundBody.size() > 0) {
			return mCompoundBody.get(0);
		}
		return null;
	}

	/**
	 * メッセージの送り主を返します。<br>
	 * Fromが設定されていない場合はSenderを返します。
	 *
	 * @return メッセージの送り主
	 */
	public MixiPerson getFrom() {
		// Falls back only when mFrom is null, so when both are null the result is null;
		// getSender() still returns the raw sender either way.
		return mFrom == null ? mSender : mFrom;
	}

	public int getHasAttachment() {
		return mHasAttachment;
	}

	public String getIconHtml() {
		return mIconHtml;
	}

	public int getIsStamp() {
		return mIsStamp;
	}

	public int getIsStar() {
		return mIsStar;
	}

	public int getIsSystemMessage() {
		return mIsSystemMessage;
	}

	public String getMessageId() {
		return mMessageId;
	}

	public int getOnlyPhoto() {
		return mOnlyPhoto;
	}

	public MixiPerson getSender() {
		return mSender;
	}

	public MessageStatus getMessageStatus() {
		return mStatus;
	}

	public String getSubject() {
		return mSubject;
	}

	public int getSympathyCount() {
		return mSympathyCount;
	}

	public int getSympathyOn() {
		return mSympathyOn;
	}

	public String getThreadId() {
		return mThreadId;
	}

	public MixiPerson getTo() {
		return mTo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(mMessageId);
		dest.writeString(mDate);
		// Writes the lowercase name that MessageStatus.toString() produces, e.g. READ becomes
		// "read", or null when no status is set; the parcel constructor relies on this form to
		// restore the enum.
		dest.writeString(mStatus != null ? mStatus.toString() : null);
		dest.writeInt(mHasAttachment);
		// A null list is written as a -1 length marker and createTypedArrayList reads it back as
		// null, so null and empty lists stay distinct across the round trip.
		dest.writeTypedList(mCompoundBody);
		dest.writeInt(mIsStar);
		dest.writeInt(mIsStamp);
		dest.writeString(mBody);
		dest.writeLong(mCreatedAt);
		// The three persons are written and read in to, from, sender order; reading uses
		// MixiPerson's class loader to find their Parcelable creators.
		dest.writeParcelable(mTo, flags);
		dest.writeParcelable(mFrom, flags);
		dest.writeParcelable(mSender, flags);
		dest.writeInt(mOnlyPhoto);
		dest.writeInt(mIsSystemMessage);
		dest.writeInt(mSympathyCount);
		dest.writeInt(mDisable);
		dest.writeString(mThreadId);
		dest.writeString(mSubject);
		dest.writeString(mIconHtml);
		dest.writeString(mBodySnippet);
		dest.writeInt(mSympathyOn);
		dest.writeString(mBox);
	}

	public static final Creator<MessageCore> CREATOR = new Creator<MessageCore>() {
		@Override
		public MessageCore createFromParcel(final Parcel source) {
			return new MessageCore(source);
		}

		@Override
		public MessageCore[] newArray(final int size) {
			return new MessageCore[size];
		}
	};

	public MessageCore(final Parcel in) {
		mMessageId = in.readString();
		mDate = in.readString();
		// Reverses the write: "replied" is upper-cased with Locale.ROOT to "REPLIED" and passed to
		// valueOf. A null string leaves mStatus null, and text that names no constant makes
		// valueOf throw IllegalArgumentException.
		final String status = in.readString();
		if (status != null) {
			mStatus = MessageStatus.valueOf(status.toUpperCase(Locale.ROOT));
		}
		mHasAttachment = in.readInt();
		mCompoundBody = in.createTypedArrayList(MessageCompoundBody.CREATOR);
		mIsStar = in.readInt();
		mIsStamp = in.readInt();
		mBody = in.readString();
		mCreatedAt = in.readLong();
		mTo = in.readParcelable(MixiPerson.class.getClassLoader());
		mFrom = in.readParcelable(MixiPerson.class.getClassLoader());
		mSender = in.readParcelable(MixiPerson.class.getClassLoader());
		mOnlyPhoto = in.readInt();
		mIsSystemMessage = in.readInt();
		mSympathyCount = in.readInt();
		mDisable = in.readInt();
		mThreadId = in.readString();
		mSubject = in.readString();
		mIconHtml = in.readString();
		mBodySnippet = in.readString();
		mSympathyOn = in.readInt();
		mBox = in.readString();
	}

	/**
	 * Leaves every field at its Java default: null references, zero ints and createdAt 0.
	 */
	public MessageCore() {}

	/**
	 * メッセージの既読状態です。
	 */
	public static enum MessageStatus {
		/**
		 * 未読状態のメッセージです。
		 */
		UNREAD,
		/**
		 * 既読状態のメッセージです。
		 */
		READ,
		/**
		 * 既読かつ返信済みのメッセージです。
		 */
		REPLIED;

		/**
		 * writeToParcel sends this output as the parcel form of the status, lowercased with the
		 * device's default locale, so changing it requires changing how the parcel constructor
		 * parses it.
		 */
		@Override
		public String toString() {
			return super.toString().toLowerCase(Locale.getDefault());
		}
	}
}
