/*
 * Parcelable news item whose data and parcel layout belong entirely to NewsEntityCore. Code
 * outside the package creates one empty or restores one from a Parcel through CREATOR.
 */
package jp.oblato.api.entity.news;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.NewsEntityCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class NewsEntity extends NewsEntityCore implements Parcelable {

	public NewsEntity() {
	}

	public static final Parcelable.Creator<NewsEntity> CREATOR = new Parcelable.Creator<NewsEntity>() {
		public NewsEntity createFromParcel(Parcel p) {
			return new NewsEntity(p);
		}

		public NewsEntity[] newArray(int size) {
			return new NewsEntity[size];
		}
	};

	/**
	 * Protected, so other callers restore through CREATOR.
	 */
	protected NewsEntity(final Parcel parcel) {
		super(parcel);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only superclass data is written, matching super(parcel) above.
		super.writeToParcel(dest, flags);
	}

}
