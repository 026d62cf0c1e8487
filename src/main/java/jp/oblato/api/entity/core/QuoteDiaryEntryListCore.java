/*
 * Holds one page of quote diary entries: next and previous page flags, the total row count and the
 * entry list, parcelled so it can be passed between components. The fields are set once, from the
 * four-argument constructor or from a Parcel, and read through getters. The list is kept as the
 * caller's reference, not a copy. Its layout matches NewsListCore field for field, but the list
 * elements are MixiQuoteDiaryEntry objects.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.MixiQuoteDiaryEntry;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class QuoteDiaryEntryListCore implements Parcelable{

	/*
	 * 次の情報の有無
	 */
	private boolean mHasNext;

	/*
	 * 前の情報の有無
	 */
	private boolean mHasPrev;

	/*
	 * 合計件数
	 */
	private int mTotalRows;

	/*
	 * コンテンツ
	 */
	private List<MixiQuoteDiaryEntry> mContent;

	/**
	 * コンストラクタ
	 */
	public QuoteDiaryEntryListCore(){}


	/**
	 * 次の情報の有無のgetter
	 * @return hasNext
	 *  次の情報の有無
	 */
	public boolean getHasNext() {
		return mHasNext;
	}


	/**
	 * 前の情報の有無のgetter
	 * @return hasPrev
	 *  前の情報の有無
	 */
	public boolean getHasPrev() {
		return mHasPrev;
	}


	/**
	 * 合計件数のgetter
	 * @return totalRows
	 *  合計件数
	 */
	public int getTotalRows() {
		return mTotalRows;
	}


	/**
	 * コンテンツのgetter
	 * @return content
	 *  コンテンツ
	 */
	public List<MixiQuoteDiaryEntry> getContent() {
		return mContent;
	}


	/**
	 * Parcelから復元するためのコンストラクタ.
	 * @param in
	 */
	public QuoteDiaryEntryListCore(Parcel in) {
		// Only an int of 1 reads as true; the two flags and the row count must be read in the
		// order they were written.
		mHasNext = in.readInt() == 1;
		mHasPrev = in.readInt() == 1;
		mTotalRows = in.readInt();
		// Returns null when a null list was written; otherwise returns a new ArrayList whose
		// elements are rebuilt through the element class's CREATOR.
		mContent = in.createTypedArrayList(MixiQuoteDiaryEntry.CREATOR);
	}



	/**
	 * Activity間の受け渡しに必要
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Activity間の受け渡しに必要
	 */
	public static final Creator<QuoteDiaryEntryListCore> CREATOR = new Creator<QuoteDiaryEntryListCore>() {

		@Override
		public QuoteDiaryEntryListCore createFromParcel(Parcel source) {
			return new QuoteDiaryEntryListCore(source);
		}

		@Override
		public QuoteDiaryEntryListCore[] newArray(int size) {
			return new QuoteDiaryEntryListCore[size];
		}

	};


	/**
	 * Activity間の受け渡しに必要
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mHasNext ? 1 : 0);
		dest.writeInt(mHasPrev ? 1 : 0);
		dest.writeInt(mTotalRows);
		// writeTypedList writes the element count first and then each element; it stays last so
		// that it lines up with createTypedArrayList in the Parcel constructor.
		dest.writeTypedList(mContent);
	}


	public QuoteDiaryEntryListCore(
			boolean hasNext,
			boolean hasPrev,
			int totalRows,
			List<MixiQuoteDiaryEntry> content
			){
		mHasNext = hasNext;
		mHasPrev = hasPrev;
		mTotalRows = totalRows;
		mContent = content;
	}

}
