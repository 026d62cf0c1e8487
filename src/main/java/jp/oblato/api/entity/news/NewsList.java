/*
 * Parcelable page of news items that adds no state. The constructors pass the paging flags, total
 * count and NewsEntity list to NewsListCore. The parcel constructor and writeToParcel both defer
 * to the superclass, so the parcel format lives there.
 */
package jp.oblato.api.entity.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.NewsListCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class NewsList extends NewsListCore implements Parcelable {

	public NewsList() {
	}

	public static final Parcelable.Creator<NewsList> CREATOR = new Parcelable.Creator<NewsList>() {
		@Override
		public NewsList createFromParcel(Parcel p) {
			return new NewsList(p);
		}

		@Override
		public NewsList[] newArray(int size) {
			return new NewsList[size];
		}
	};

	/**
	 * The list itself, not a copy made here, is handed to NewsListCore.
	 */
	public NewsList(final boolean hasNext, final boolean hasPrevious, final int totalCount, final List<NewsEntity> news) {
		super(hasNext, hasPrevious, totalCount, news);
	}

	/**
	 * Public, unlike NewsEntity's, so callers may read a parcel directly as well as through
	 * CREATOR.
	 */
	public NewsList(final Parcel parcel) {
		super(parcel);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adds nothing, keeping the written data equal to what super(parcel) reads.
		super.writeToParcel(dest, flags);
	}

}
