/*
 * Holds summary data for one message thread and copies all twenty-four fields through an Android
 * Parcel. The fields cover counts, int-coded flags, plain and HTML names, message title and
 * snippet, a notify setting, a member list, times and a type. Declaration order, write order, read
 * order and the order of the all-arguments constructor's parameters are the same. That shared
 * sequence is what keeps writeToParcel and the Parcel constructor aligned.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.message.MixiThreadNotifySetting;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class UserThreadCore implements Parcelable {
	private int mNewMessageCount;
	private String mLatestMessageDeleted;
	private String mThreadNameText;
	private String mUpdatedAtText;
	/**
	 * Flags here are plain ints, not booleans, so whatever value is stored passes through the
	 * parcel unchanged rather than being folded to 1 or 0.
	 */
	private int mHasStar;
	private int mHasAttachment;
	private int mMessageCount;
	private int mCreatedAt;
	private String mLatestMessageTitle;
	/**
	 * mIsVisible and mVisible are separate fields with separate getters. Each is written and read
	 * at its own position.
	 */
	private int mIsVisible;
	private String mSummary;
	private String mMemberId;
	private int mSympathyCount;
	private String mThreadId;
	private String mThreadName;
	private int mOtherMemberSize;
	private int mVisible;
	private String mThreadNameHtml;
	private String mLatestMessageSnippet;
	private int mIsReply;
	/**
	 * Nested Parcelable, may be null when written; see the matching readParcelable below.
	 */
	private MixiThreadNotifySetting mNotifySetting;
	/**
	 * Member list, rebuilt on read with the CREATOR of MixiPerson.
	 */
	private List<MixiPerson> mMembers;
	private int mUpdatedAt;
	private int mType;

	public int getCreatedAt() {
		return mCreatedAt;
	}

	public int getHasAttachment() {
		return mHasAttachment;
	}

	public int getHasStar() {
		return mHasStar;
	}

	public int getIsReply() {
		return mIsReply;
	}

	public int getIsVisible() {
		return mIsVisible;
	}

	public String getLatestMessageDeleted() {
		return mLatestMessageDeleted;
	}

	public String getLatestMessageSnippet() {
		return mLatestMessageSnippet;
	}

	public String getLatestMessageTitle() {
		return mLatestMessageTitle;
	}

	public String getMemberId() {
		return mMemberId;
	}

	public List<MixiPerson> getMembers() {
		return mMembers;
	}

	public int getMessageCount() {
		return mMessageCount;
	}

	public int getNewMessageCount() {
		return mNewMessageCount;
	}

	public MixiThreadNotifySetting getNotifySetting() {
		return mNotifySetting;
	}

	public int getOtherMemberSize() {
		return mOtherMemberSize;
	}

	public String getSummary() {
		return mSummary;
	}

	public int getSympathyCount() {
		return mSympathyCount;
	}

	public String getThreadId() {
		return mThreadId;
	}

	public String getThreadName() {
		return mThreadName;
	}

	public String getThreadNameHtml() {
		return mThreadNameHtml;
	}

	public String getThreadNameText() {
		return mThreadNameText;
	}

	public int getType() {
		return mType;
	}

	public int getUpdatedAt() {
		return mUpdatedAt;
	}

	public String getUpdatedAtText() {
		return mUpdatedAtText;
	}

	public int getVisible() {
		return mVisible;
	}


	// ========================================================================
	// For Parcelable
	// ========================================================================

	public UserThreadCore(Parcel src) {
		// Every read must follow writeToParcel exactly. Many neighbouring fields share a type; for
		// example, mHasStar, mHasAttachment, mMessageCount and mCreatedAt are four ints in a row.
		// Swapping two of them on one side only raises no error and silently mixes their values.
		mNewMessageCount = src.readInt();
		mLatestMessageDeleted = src.readString();
		mThreadNameText = src.readString();
		mUpdatedAtText = src.readString();
		mHasStar = src.readInt();
		mHasAttachment = src.readInt();
		mMessageCount = src.readInt();
		mCreatedAt = src.readInt();
		mLatestMessageTitle = src.readString();
		mIsVisible = src.readInt();
		mSummary = src.readString();
		mMemberId = src.readString();
		mSympathyCount = src.readInt();
		mThreadId = src.readString();
		mThreadName = src.readString();
		mOtherMemberSize = src.readInt();
		mVisible = src.readInt();
		mThreadNameHtml = src.readString();
		mLatestMessageSnippet = src.readString();
		mIsReply = src.readInt();
		// Reads the notify setting with the class loader of MixiThreadNotifySetting. This matches
		// writeParcelable, which also carries null.
		mNotifySetting = src.readParcelable(MixiThreadNotifySetting.class.getClassLoader());
		// createTypedArrayList rebuilds each member through MixiPerson.CREATOR. A list written as
		// null reads back as null.
		mMembers = src.createTypedArrayList(MixiPerson.CREATOR);
		// The last two ints come after the nested setting and the list. A field added here needs
		// the same slot in writeToParcel.
		mUpdatedAt = src.readInt();
		mType = src.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes fields in declaration order, which the Parcel constructor reads back one for one.
		dest.writeInt(mNewMessageCount);
		dest.writeString(mLatestMessageDeleted);
		dest.writeString(mThreadNameText);
		dest.writeString(mUpdatedAtText);
		dest.writeInt(mHasStar);
		dest.writeInt(mHasAttachment);
		dest.writeInt(mMessageCount);
		dest.writeInt(mCreatedAt);
		dest.writeString(mLatestMessageTitle);
		dest.writeInt(mIsVisible);
		dest.writeString(mSummary);
		dest.writeString(mMemberId);
		dest.writeInt(mSympathyCount);
		dest.writeString(mThreadId);
		dest.writeString(mThreadName);
		dest.writeInt(mOtherMemberSize);
		dest.writeInt(mVisible);
		dest.writeString(mThreadNameHtml);
		dest.writeString(mLatestMessageSnippet);
		dest.writeInt(mIsReply);
		// The setting is written with its class and the given flags before the member list.
		dest.writeParcelable(mNotifySetting, flags);
		// writeTypedList writes each member through its own writeToParcel, matching
		// createTypedArrayList on the read side.
		dest.writeTypedList(mMembers);
		dest.writeInt(mUpdatedAt);
		dest.writeInt(mType);
	}

	/**
	 * Parameters follow the declaration order. Many adjacent ones share a type, so a call with two
	 * ints or two strings in the wrong order still compiles and stores the wrong values.
	 */
	public UserThreadCore(int newMessageCount, String latestMessageDeleted, String threadNameText, String updatedAtText,
		int hasStar, int hasAttachment, int messageCount, int createdAt, String latestMessageTitle, int isVisible,
		String summary, String memberId, int sympathyCount, String threadId, String threadName, int otherMemberSize,
		int visible, String threadNameHtml, String latestMessageSnippet, int isReply,
		MixiThreadNotifySetting notifySetting, List<MixiPerson> members, int updatedAt, int type) {
		super();
		mNewMessageCount = newMessageCount;
		mLatestMessageDeleted = latestMessageDeleted;
		mThreadNameText = threadNameText;
		mUpdatedAtText = updatedAtText;
		mHasStar = hasStar;
		mHasAttachment = hasAttachment;
		mMessageCount = messageCount;
		mCreatedAt = createdAt;
		mLatestMessageTitle = latestMessageTitle;
		mIsVisible = isVisible;
		mSummary = summary;
		mMemberId = memberId;
		mSympathyCount = sympathyCount;
		mThreadId = threadId;
		mThreadName = threadName;
		mOtherMemberSize = otherMemberSize;
		mVisible = visible;
		mThreadNameHtml = threadNameHtml;
		mLatestMessageSnippet = latestMessageSnippet;
		mIsReply = isReply;
		mNotifySetting = notifySetting;
		mMembers = members;
		mUpdatedAt = updatedAt;
		mType = type;
	}

	/**
	 * Leaves strings, the setting and the list null, and every int 0.
	 */
	public UserThreadCore() {
	}

	/**
	 * createFromParcel delegates to the Parcel constructor. newArray returns a null-filled array
	 * of the given size.
	 */
	public static final Creator<UserThreadCore> CREATOR = new Creator() {
		@Override
		public UserThreadCore createFromParcel(Parcel source) {
			return new UserThreadCore(source);
		}

		@Override
		public UserThreadCore[] newArray(int size) {
			return new UserThreadCore[size];
		}
	};
}
