/*
 * Carries an image URL with its width and height and copies them through an Android Parcel in the
 * order url, width, height. The Parcel constructor reads them back in that same order.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeSizedImageCore implements Parcelable {

	private String mUrl;
	private int mWidth;
	private int mHeight;

	public String getUrl() {
		return mUrl;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	// ========================================================================
	// For Parcelable
	// ========================================================================

	public TypeSizedImageCore(Parcel src) {
		// The string goes first, then the two ints, as writeToParcel writes them. A null URL is
		// carried through writeString and readString and comes back as null.
		mUrl = src.readString();
		mWidth = src.readInt();
		mHeight = src.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUrl);
		dest.writeInt(mWidth);
		dest.writeInt(mHeight);
	}

	public TypeSizedImageCore(String url, int width, int height) {
		super();
		mUrl = url;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Leaves the URL null and both sizes 0.
	 */
	public TypeSizedImageCore() {
	}

	public static final Creator<TypeSizedImageCore> CREATOR = new Creator() {
		@Override
		public TypeSizedImageCore createFromParcel(Parcel source) {
			return new TypeSizedImageCore(source);
		}

		@Override
		public TypeSizedImageCore[] newArray(int size) {
			return new TypeSizedImageCore[size];
		}
	};
}
