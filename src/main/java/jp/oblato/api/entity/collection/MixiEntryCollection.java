/*
 * Generic offset-based page holding entries plus a limit, a total count and an offset. It is built
 * through the four-argument constructor and sent across Parcels. Unlike MixiEntityCollection, the
 * list is written first and the three ints follow, so the Parcel constructor must read them in
 * that same order.
 */
package jp.oblato.api.entity.collection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

/**
 * API要求結果Entity格納リストの外側.
 * 
 * 
 * @param <T>
 *            Entity
 */
@KeepClassMembers
public class MixiEntryCollection<T extends Parcelable> implements Parcelable {
	private List<T> mEntries;

	private int mLimit;

	private int mTotalCount;

	private int mOffset;

	/**
	 * API要求結果Entity格納リストを返します。<br>
	 * 
	 * @return API要求結果Entity格納リスト
	 */
	public List<T> getEntries() {
		return mEntries;
	}

	/**
	 * 1ページあたりの最大取得数を返します。<br>
	 * 
	 * @return 1ページあたりの最大取得数
	 */
	public int getLimit() {
		return mLimit;
	}

	/**
	 * 取得開始位置を返します。<br>
	 * 
	 * @return 取得開始位置
	 */
	public int getOffset() {
		return mOffset;
	}

	/**
	 * API要求結果総行数を返します。<br>
	 * 
	 * @return 総行数
	 */
	public int getTotalCount() {
		return mTotalCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this.mEntries);
		dest.writeInt(this.mLimit);
		dest.writeInt(this.mTotalCount);
		dest.writeInt(this.mOffset);
	}

	public MixiEntryCollection() {
	}

	/**
	 * Stores the given list reference as is, so later changes to that list show through
	 * getEntries.
	 */
	public MixiEntryCollection(List<T> mEntries, int mLimit, int mTotalCount, int mOffset) {
		this.mEntries = mEntries;
		this.mLimit = mLimit;
		this.mTotalCount = mTotalCount;
		this.mOffset = mOffset;
	}

	/**
	 * Protected so that subclasses can chain to it; the CREATOR builds only the raw base type.
	 */
	protected MixiEntryCollection(Parcel in) {
		this.mEntries = new ArrayList<T>();
		// A list written as null reads back as this empty ArrayList rather than null.
		in.readList(this.mEntries, getClass().getClassLoader());

		// Reads limit, total count and offset in the written order. All three are ints, so
		// swapping any of them would silently mix up the values.
		this.mLimit = in.readInt();
		this.mTotalCount = in.readInt();
		this.mOffset = in.readInt();
	}

	public static final Parcelable.Creator<MixiEntryCollection> CREATOR = new Parcelable.Creator<MixiEntryCollection>() {
		@Override
		public MixiEntryCollection createFromParcel(Parcel source) {
			return new MixiEntryCollection(source);
		}

		@Override
		public MixiEntryCollection[] newArray(int size) {
			return new MixiEntryCollection[size];
		}
	};
}
