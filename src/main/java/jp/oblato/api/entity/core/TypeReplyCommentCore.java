/*
 * Holds one reply comment as plain fields and copies them through an Android Parcel: body text,
 * attached image list, id, number, timestamp, sender, deletable and bookmarked flags, and
 * feedback. writeToParcel and the Parcel constructor must use one shared field order: images,
 * feedback, id, timestamp, number, bookmarked, sender, deletable, body. CREATOR rebuilds an
 * instance through the Parcel constructor. The other two constructors either set every field
 * directly or leave all fields at Java defaults.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.community.MixiTypeCommentImages;
import jp.oblato.api.entity.community.MixiTypeFeedbackList;
import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeReplyCommentCore implements Parcelable {

	private String mCommentBody;
	private List<MixiTypeCommentImages> mImages;
	private int mCommentId;
	private int mCommentNumber;
	private int mTimestamp;
	private MixiPersonCompat mSender;
	private boolean mIsDeletable;
	private boolean mIsBookmarked;

	private MixiTypeFeedbackList mFeedback;

	public String getCommentBody() {
		return mCommentBody;
	}

	public List<MixiTypeCommentImages> getImages() {
		return mImages;
	}

	public int getCommentId() {
		return mCommentId;
	}

	public int getCommentNumber() {
		return mCommentNumber;
	}

	public int getTimestamp() {
		return mTimestamp;
	}

	public MixiPersonCompat getSender() {
		return mSender;
	}

	public boolean getIsDeletable() {
		return mIsDeletable;
	}

	public boolean getIsBookmarked() {
		return mIsBookmarked;
	}

	public MixiTypeFeedbackList getFeedback() {
		return mFeedback;
	}

	// ========================================================================
	// For Parcelable
	// ========================================================================

	public TypeReplyCommentCore(Parcel src) {
		// Reads must mirror writeToParcel line for line. If one side is reordered alone, every
		// later read shifts onto the wrong bytes. The typed list is rebuilt with the CREATOR of
		// MixiTypeCommentImages.
		mImages = src.createTypedArrayList(MixiTypeCommentImages.CREATOR);
		mFeedback = src.readParcelable(MixiTypeFeedbackList.class.getClassLoader());
		mCommentId = src.readInt();
		mTimestamp = src.readInt();
		mCommentNumber = src.readInt();
		// A boolean comes back from an int: 1 gives true and any other value gives false, which
		// matches the 1/0 written in writeToParcel.
		mIsBookmarked = src.readInt() == 1;
		mSender = src.readParcelable(MixiPersonCompat.class.getClassLoader());
		mIsDeletable = src.readInt() == 1;
		mCommentBody = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the layout the Parcel constructor expects. Adding a field means putting it
		// at the same position on both sides.
		dest.writeTypedList(mImages);
		dest.writeParcelable(mFeedback, flags);
		dest.writeInt(mCommentId);
		dest.writeInt(mTimestamp);
		dest.writeInt(mCommentNumber);
		// Both flags are stored as 1 for true and 0 for false, because the reads here compare
		// against 1.
		dest.writeInt(mIsBookmarked ? 1 : 0);
		dest.writeParcelable(mSender, flags);
		dest.writeInt(mIsDeletable ? 1 : 0);
		dest.writeString(mCommentBody);
	}

	public TypeReplyCommentCore(List<MixiTypeCommentImages> images, MixiTypeFeedbackList feedback, int commentId,
		int timestamp, int commentNumber, boolean isBookmarked, MixiPersonCompat sender, boolean isDeletable,
		String commentBody) {
		super();
		mImages = images;
		mFeedback = feedback;
		mCommentId = commentId;
		mTimestamp = timestamp;
		mCommentNumber = commentNumber;
		mIsBookmarked = isBookmarked;
		mSender = sender;
		mIsDeletable = isDeletable;
		mCommentBody = commentBody;
	}

	/**
	 * Leaves references null, ints 0 and flags false.
	 */
	public TypeReplyCommentCore() {
	}

	/**
	 * createFromParcel hands the Parcel to the Parcel constructor. newArray returns an array of
	 * the given size filled with nulls.
	 */
	public static final Creator<TypeReplyCommentCore> CREATOR = new Creator() {
		@Override
		public TypeReplyCommentCore createFromParcel(Parcel source) {
			return new TypeReplyCommentCore(source);
		}

		@Override
		public TypeReplyCommentCore[] newArray(int size) {
			return new TypeReplyCommentCore[size];
		}
	};
}
