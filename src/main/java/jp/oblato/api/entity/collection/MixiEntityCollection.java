/*
 * Generic page of Parcelable results with a total row count and previous/next flags. It is filled
 * through setters and passed across Parcels. The flags travel as 1/0 ints. The list is written
 * with writeList and read back with readList into a fresh ArrayList.
 * BbsComment.BbsCommentCollection reuses the Parcel constructor through super.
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
public class MixiEntityCollection<T extends Parcelable> implements Parcelable {
	private List<T> mContent;

	private int mTotalRows;

	private boolean mHasPrev;

	private boolean mHasNext;

	/**
	 * API要求結果Entity格納リストを返します。<br>
	 * 
	 * @return API要求結果Entity格納リスト
	 */
	public List<T> getContent() {
		return mContent;
	}

	/**
	 * API要求結果総行数を返します。<br>
	 * 
	 * @return API要求結果総行数
	 */
	public int getTotalRows() {
		return mTotalRows;
	}

	/**
	 * HasNextを返します。<br>
	 * 
	 * @return HasNext
	 */
	public boolean hasNext() {
		return mHasNext;
	}

	/**
	 * HasPrevを返します。<br>
	 * 
	 * @return HasPrev
	 */
	public boolean hasPrev() {
		return mHasPrev;
	}

	/**
	 * API要求結果Entity格納リストを設定します。<br>
	 * 
	 * @param content
	 *            API要求結果Entity格納リスト
	 */
	public void setContent(final List<T> content) {
		this.mContent = content;
	}

	/**
	 * HasNextを設定します。<br>
	 * 
	 * @param hasNext
	 *            HasNext
	 */
	public void setHasNext(final boolean hasNext) {
		this.mHasNext = hasNext;
	}

	/**
	 * HasPrevを設定します。<br>
	 * 
	 * @param hasPrev
	 *            HasPrev
	 */
	public void setHasPrev(final boolean hasPrev) {
		this.mHasPrev = hasPrev;
	}

	/**
	 * 総行数を設定します。<br>
	 * 
	 * @param totalRows
	 *            総行数
	 */
	public void setTotalRows(final int totalRows) {
		this.mTotalRows = totalRows;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mTotalRows);
		// Booleans are encoded as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(this.mHasPrev ? 1 : 0);
		dest.writeInt(this.mHasNext ? 1 : 0);
		// writeList writes each element through writeValue, which records a Parcelable's class
		// name, so every element must be a type Parcel can write.
		dest.writeList(this.mContent);
	}

	public MixiEntityCollection() {
	}

	public MixiEntityCollection(Parcel in) {
		// Order must match writeToParcel: total rows, hasPrev, hasNext, then the list.
		this.mTotalRows = in.readInt();
		this.mHasPrev = in.readInt() == 1;
		this.mHasNext = in.readInt() == 1;
		this.mContent = new ArrayList<T>();
		// Elements are resolved with this class's loader. A list written as null comes back as
		// this empty ArrayList, not as null.
		in.readList(this.mContent, getClass().getClassLoader());
	}

	/**
	 * This raw creator always builds the base class, so a subclass needs its own CREATOR to come
	 * back as that subclass.
	 */
	public static final Creator<MixiEntityCollection> CREATOR = new Creator<MixiEntityCollection>() {
		@Override
		public MixiEntityCollection createFromParcel(Parcel source) {
			return new MixiEntityCollection(source);
		}

		@Override
		public MixiEntityCollection[] newArray(int size) {
			return new MixiEntityCollection[size];
		}
	};
}
