/*
 * Holds one page of reply comments, with flags for whether a next or previous page exists and a
 * total row count, and copies it through an Android Parcel. Fields are written as hasNext,
 * hasPrev, totalRows, content, and the Parcel constructor, reached through CREATOR, reads them in
 * that same order.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.community.MixiTypeReplyComment;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeReplyCommentEntryCore implements Parcelable {

	private boolean mHasNext;
	private boolean mHasPrev;
	private int mTotalRows;
	private List<MixiTypeReplyComment> mContent;

	public boolean getHasNext() {
		return mHasNext;
	}

	public boolean getHasPrev() {
		return mHasPrev;
	}

	public int getTotalRows() {
		return mTotalRows;
	}

	public List<MixiTypeReplyComment> getContent() {
		return mContent;
	}

	// ========================================================================
	// For Parcelable
	// ========================================================================

	public TypeReplyCommentEntryCore(Parcel src) {
		// Each flag is read as an int, where 1 means true and anything else false, mirroring the
		// 1/0 writes.
		mHasNext = src.readInt() == 1;
		mHasPrev = src.readInt() == 1;
		mTotalRows = src.readInt();
		// The list is read last with the CREATOR of MixiTypeReplyComment. A field added before it
		// must be added at the same place in writeToParcel.
		mContent = src.createTypedArrayList(MixiTypeReplyComment.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mHasNext ? 1 : 0);
		dest.writeInt(mHasPrev ? 1 : 0);
		dest.writeInt(mTotalRows);
		dest.writeTypedList(mContent);
	}

	public TypeReplyCommentEntryCore(boolean hasNext, boolean hasPrev, int totalRows, List<MixiTypeReplyComment> content) {
		super();
		mHasNext = hasNext;
		mHasPrev = hasPrev;
		mTotalRows = totalRows;
		mContent = content;
	}

	/**
	 * Leaves flags false, the count 0 and the list null.
	 */
	public TypeReplyCommentEntryCore() {
	}

	public static final Creator<TypeReplyCommentEntryCore> CREATOR = new Creator() {
		@Override
		public TypeReplyCommentEntryCore createFromParcel(Parcel source) {
			return new TypeReplyCommentEntryCore(source);
		}

		@Override
		public TypeReplyCommentEntryCore[] newArray(int size) {
			return new TypeReplyCommentEntryCore[size];
		}
	};
}
