/*
 * Holds one success flag and carries it through an Android Parcel as a single int.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeTopicCreateCore implements Parcelable {

	private boolean mIsSuccess;

	public boolean getIsSuccess() {
		return mIsSuccess;
	}

	// ========================================================================
	// For Parcelable
	// ========================================================================

	public TypeTopicCreateCore(Parcel src) {
		// The flag is read back true only when the int is 1. writeToParcel writes only 1 or 0, so
		// a true written is a true read.
		mIsSuccess = src.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mIsSuccess ? 1 : 0);
	}

	public TypeTopicCreateCore(boolean isSuccess) {
		super();
		mIsSuccess = isSuccess;
	}

	/**
	 * Leaves the flag false.
	 */
	public TypeTopicCreateCore() {
	}

	public static final Creator<TypeTopicCreateCore> CREATOR = new Creator() {
		@Override
		public TypeTopicCreateCore createFromParcel(Parcel source) {
			return new TypeTopicCreateCore(source);
		}

		@Override
		public TypeTopicCreateCore[] newArray(int size) {
			return new TypeTopicCreateCore[size];
		}
	};
}
