/*
 * Minimal Parcelable wrapper around one list of Parcelable entries, which is its only parcel
 * payload. writeList and readList are paired, and the reader fills a new ArrayList using this
 * class's loader, so a null list comes back empty.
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
public class MixiEntryList<T extends Parcelable> implements Parcelable {
	private List<T> mEntries;

	public List<T> getEntries() {
		return mEntries;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this.mEntries);
	}

	public MixiEntryList() {
	}

	/**
	 * Keeps the caller's list reference, not a copy.
	 */
	public MixiEntryList(List<T> mEntries) {
		this.mEntries = mEntries;
	}

	protected MixiEntryList(Parcel in) {
		this.mEntries = new ArrayList<T>();
		in.readList(this.mEntries, getClass().getClassLoader());
	}

	/**
	 * Raw types are used because a static creator cannot carry the type parameter T.
	 */
	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator<MixiEntryList> CREATOR = new Parcelable.Creator<MixiEntryList>() {
		@Override
		public MixiEntryList createFromParcel(Parcel source) {
			return new MixiEntryList(source);
		}

		@Override
		public MixiEntryList[] newArray(int size) {
			return new MixiEntryList[size];
		}
	};
}
