/*
 * Pairs a large and a small image with a sequence number. They are copied through an Android
 * Parcel as large, small, seq and read back in that order by the Parcel constructor via CREATOR.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.MixiTypeImage;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeTopicImagesCore implements Parcelable {

	private MixiTypeImage mLargeImage;
	private MixiTypeImage mSmallImage;
	private int mSeq;

	public MixiTypeImage getLargeImage() {
		return mLargeImage;
	}

	public MixiTypeImage getSmallImage() {
		return mSmallImage;
	}

	public int getSeq() {
		return mSeq;
	}

	// ========================================================================
	// For Parcelable
	// ========================================================================

	public TypeTopicImagesCore(Parcel src) {
		// Both images share one type, so reading them in a different order from writeToParcel
		// swaps them silently instead of failing.
		mLargeImage = src.readParcelable(MixiTypeImage.class.getClassLoader());
		mSmallImage = src.readParcelable(MixiTypeImage.class.getClassLoader());
		// The int comes after both nested Parcelables, matching the write order.
		mSeq = src.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each image is written with its class and may be null; the constructor reads them with
		// the class loader of MixiTypeImage.
		dest.writeParcelable(mLargeImage, flags);
		dest.writeParcelable(mSmallImage, flags);
		dest.writeInt(mSeq);
	}

	public TypeTopicImagesCore(MixiTypeImage largeImage, MixiTypeImage smallImage, int seq) {
		super();
		mLargeImage = largeImage;
		mSmallImage = smallImage;
		mSeq = seq;
	}

	/**
	 * Leaves both images null and the sequence 0.
	 */
	public TypeTopicImagesCore() {
	}

	public static final Creator<TypeTopicImagesCore> CREATOR = new Creator() {
		@Override
		public TypeTopicImagesCore createFromParcel(Parcel source) {
			return new TypeTopicImagesCore(source);
		}

		@Override
		public TypeTopicImagesCore[] newArray(int size) {
			return new TypeTopicImagesCore[size];
		}
	};
}
