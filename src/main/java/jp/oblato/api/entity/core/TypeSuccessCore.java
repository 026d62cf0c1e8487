/*
 * Wraps a single success string and passes it through an Android Parcel as one string value,
 * rebuilt by CREATOR through the Parcel constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeSuccessCore implements Parcelable {

	private String mSuccess;

	public String getSuccess() {
		return mSuccess;
	}

	// ========================================================================
	// For Parcelable
	// ========================================================================

	public TypeSuccessCore(Parcel src) {
		// With one field there is no ordering to keep. A null written by writeString reads back as
		// null.
		mSuccess = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSuccess);
	}

	public TypeSuccessCore(String success) {
		super();
		mSuccess = success;
	}

	/**
	 * Leaves the success string null.
	 */
	public TypeSuccessCore() {
	}

	public static final Creator<TypeSuccessCore> CREATOR = new Creator() {
		@Override
		public TypeSuccessCore createFromParcel(Parcel source) {
			return new TypeSuccessCore(source);
		}

		@Override
		public TypeSuccessCore[] newArray(int size) {
			return new TypeSuccessCore[size];
		}
	};
}
