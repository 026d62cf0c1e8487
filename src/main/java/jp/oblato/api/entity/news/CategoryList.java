/*
 * Parcelable page of news categories that adds no state of its own. The constructors hand the
 * paging flags, total count and NewsCategory array to CategoryListCore. Both parcel reading and
 * writing go to the superclass, so the parcel layout is defined there alone.
 */
package jp.oblato.api.entity.news;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.CategoryListCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class CategoryList extends CategoryListCore implements Parcelable {

	/**
	 * Leaves every field at whatever CategoryListCore's no-argument constructor sets.
	 */
	public CategoryList(){}

	public static final Parcelable.Creator<CategoryList> CREATOR = new Parcelable.Creator<CategoryList>() {
		@Override
		public CategoryList createFromParcel(Parcel parcel) {
			// Android calls this when unmarshalling, and it reuses the public parcel constructor
			// below.
			return new CategoryList(parcel);
		}
		@Override
		public CategoryList[] newArray(int size) {
			return new CategoryList[size];
		}
 	};

	public CategoryList(final boolean hasNext, final boolean hasPrevious, final int totalCount, final NewsCategory[] news) {
		super(hasNext, hasPrevious, totalCount, news);
	}

	public CategoryList(final Parcel parcel) {
		super(parcel);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes nothing beyond the superclass data, so super(parcel) reads the same layout back.
		super.writeToParcel(dest, flags);
	}

}
