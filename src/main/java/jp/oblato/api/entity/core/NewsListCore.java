/*
 * Holds one page of news results: whether a next and a previous page exist, the total row count,
 * and the list of NewsEntity items, passed between components as a Parcelable. The four-argument
 * constructor stores the given list reference without copying it, so later changes the caller
 * makes to that list show through getContents.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.news.NewsEntity;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class NewsListCore implements Parcelable {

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
	private List<NewsEntity> mContents;

	/**
	 * コンストラクタ
	 */
	public NewsListCore(){}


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
	 *   前の情報の有無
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
	 * @return contents
	 *  コンテンツ
	 */
	public List<NewsEntity> getContents() {
		return mContents;
	}


	/**
	 * Parcelから復元するためのコンストラクタ.
	 * @param in
	 */
	public NewsListCore(Parcel in) {
		// Booleans come back as ints, and only 1 counts as true; this read order must match
		// writeToParcel.
		mHasNext = in.readInt() == 1;
		mHasPrev = in.readInt() == 1;
		mTotalRows = in.readInt();
		// createTypedArrayList rebuilds each element through NewsEntity.CREATOR and returns null
		// when a null list was written, so mContents can be null after a round trip.
		mContents = in.createTypedArrayList(NewsEntity.CREATOR);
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
	public static final Creator<NewsListCore> CREATOR = new Creator<NewsListCore>() {

		@Override
		public NewsListCore createFromParcel(Parcel source) {
			return new NewsListCore(source);
		}

		@Override
		public NewsListCore[] newArray(int size) {
			return new NewsListCore[size];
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
		// writeTypedList writes the element count and then each element; it is the last write,
		// matching the last read in the Parcel constructor.
		dest.writeTypedList(mContents);
	}


	public NewsListCore(
			boolean hasNext,
			boolean hasPrev,
			int totalRows,
			List<NewsEntity> contents
			){
		mHasNext = hasNext;
		mHasPrev = hasPrev;
		mTotalRows = totalRows;
		mContents = contents;
	}


}
