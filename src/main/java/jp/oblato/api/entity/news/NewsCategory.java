/*
 * Parcelable news category whose fields and parcel layout live in NewsCategoryCore. Code outside
 * the package and subclasses builds one with the no-argument or five-string constructor, or gets
 * one back from a Parcel through CREATOR.
 */
package jp.oblato.api.entity.news;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.NewsCategoryCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class NewsCategory extends NewsCategoryCore implements Parcelable {

	public NewsCategory() {
	}

	public static final Parcelable.Creator<NewsCategory> CREATOR = new Parcelable.Creator<NewsCategory>() {
		// These override the Creator methods even without the annotation.
		public NewsCategory createFromParcel(Parcel p) {
			return new NewsCategory(p);
		}

		public NewsCategory[] newArray(int size) {
			return new NewsCategory[size];
		}
	};

	/**
	 * The five strings pass to NewsCategoryCore unchanged, in this order.
	 */
	public NewsCategory(String categoryId, String name, String description, String thumbnail, String normalImageUrl) {
		super(categoryId, name, description, thumbnail, normalImageUrl);
	}

	/**
	 * Protected, so CREATOR is the route for callers outside the package or subclasses.
	 */
	protected NewsCategory(final Parcel parcel) {
		super(parcel);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

}
