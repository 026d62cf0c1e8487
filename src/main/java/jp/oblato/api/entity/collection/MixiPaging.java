/*
 * Pairs a previous and a next MixiDirection cursor and carries both across Parcels. Each cursor is
 * written with writeParcelable, which also handles null, and is read back in the same
 * previous-then-next order using MixiDirection's class loader.
 */
package jp.oblato.api.entity.collection;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiPaging implements Parcelable {

	private MixiDirection mPrevious;
	private MixiDirection mNext;

	public MixiDirection getNext() {
		return mNext;
	}

	public MixiDirection getPrevious() {
		return mPrevious;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.mPrevious, flags);
		dest.writeParcelable(this.mNext, flags);
	}

	public MixiPaging() {
	}

	/**
	 * Swapping these two reads would exchange the previous and next cursors.
	 */
	protected MixiPaging(Parcel in) {
		this.mPrevious = in.readParcelable(MixiDirection.class.getClassLoader());
		this.mNext = in.readParcelable(MixiDirection.class.getClassLoader());
	}

	public static final Creator<MixiPaging> CREATOR = new Creator<MixiPaging>() {
		@Override
		public MixiPaging createFromParcel(Parcel source) {
			return new MixiPaging(source);
		}

		@Override
		public MixiPaging[] newArray(int size) {
			return new MixiPaging[size];
		}
	};
}
