/*
 * Groups three sized images named large, small and mini, and copies them through an Android Parcel
 * as nested Parcelables. writeToParcel writes them in that order, and the Parcel constructor reads
 * them back in the same order using the class loader of MixiTypeSizedImage.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.MixiTypeSizedImage;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeThumbnailsCore implements Parcelable {

	private MixiTypeSizedImage mLarge;
	private MixiTypeSizedImage mSmall;
	private MixiTypeSizedImage mMini;

	public MixiTypeSizedImage getLarge() {
		return mLarge;
	}

	public MixiTypeSizedImage getSmall() {
		return mSmall;
	}

	public MixiTypeSizedImage getMini() {
		return mMini;
	}

	// ========================================================================
	// For Parcelable
	// ========================================================================

	public TypeThumbnailsCore(Parcel src) {
		// All three fields share one type, so a mismatch in order with writeToParcel raises no
		// error and just swaps the images. For example, if small and mini are swapped on one side
		// only, getSmall returns the mini image.
		mLarge = src.readParcelable(MixiTypeSizedImage.class.getClassLoader());
		mSmall = src.readParcelable(MixiTypeSizedImage.class.getClassLoader());
		mMini = src.readParcelable(MixiTypeSizedImage.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the object's class with its contents and also accepts null. The
		// matching readParcelable here needs a class loader that can find that class.
		dest.writeParcelable(mLarge, flags);
		dest.writeParcelable(mSmall, flags);
		dest.writeParcelable(mMini, flags);
	}

	public TypeThumbnailsCore(MixiTypeSizedImage large, MixiTypeSizedImage small, MixiTypeSizedImage mini) {
		super();
		mLarge = large;
		mSmall = small;
		mMini = mini;
	}

	/**
	 * Leaves all three images null.
	 */
	public TypeThumbnailsCore() {
	}

	public static final Creator<TypeThumbnailsCore> CREATOR = new Creator() {
		@Override
		public TypeThumbnailsCore createFromParcel(Parcel source) {
			return new TypeThumbnailsCore(source);
		}

		@Override
		public TypeThumbnailsCore[] newArray(int size) {
			return new TypeThumbnailsCore[size];
		}
	};
}
