/*
 * Holds one news category as five strings: the list URL, subcategory ID, category ID, subcategory
 * name and category name. Values come only from the five-argument constructor or from a Parcel,
 * and are read through getters with no setters. writeToParcel and the Parcel constructor move the
 * same five strings in one fixed order, so an instance written to a Parcel comes back through
 * CREATOR with equal values.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class NewsCategoryCore implements Parcelable {

	/*
	 * 表示するニュースカテゴリのURL
	 */
	private String mUrlListNewsCategory;

	/*
	 * サブカテゴリID
	 */
	private String mSubCategoryId;

	/*
	 * カテゴリID
	 */
	private String mCategoryId;

	/*
	 * サブカテゴリ名
	 */
	private String mSubCategoryName;

	/*
	 * カテゴリ名
	 */
	private String mCategoryName;

	/**
	 * コンストラクタ
	 */
	public NewsCategoryCore(){}


	/**
	 * 表示するニュースカテゴリのURL getter
	 * @return urlListNewsCategory
	 *  表示するニュースカテゴリのURL
	 */
	public String getUrlListNewsCategory() {
		return mUrlListNewsCategory;
	}


	/**
	 * サブカテゴリID getter
	 * @return subCategoryId
	 *  サブカテゴリID
	 */
	public String getSubCategoryId() {
		return mSubCategoryId;
	}


	/**
	 * カテゴリID getter
	 * @return categoryId
	 *  カテゴリID
	 */
	public String getCategoryId() {
		return mCategoryId;
	}


	/**
	 * サブカテゴリ名 getter
	 * @return subCategoryName
	 *  サブカテゴリ名
	 */
	public String getSubCategoryName() {
		return mSubCategoryName;
	}


	/**
	 * カテゴリ名 getter
	 * @return categoryName
	 *  カテゴリ名
	 */
	public String getCategoryName() {
		return mCategoryName;
	}


	/**
	 * Parcelから復元するためのコンストラクタ.
	 * @param in
	 */
	public NewsCategoryCore(Parcel in) {
		// Reads must follow exactly the order writeToParcel uses (URL, subcategory ID, category
		// ID, subcategory name, category name); since all five fields are strings, swapping two
		// lines would silently put one value into the other's field.
		mUrlListNewsCategory = in.readString();
		mSubCategoryId = in.readString();
		mCategoryId = in.readString();
		mSubCategoryName = in.readString();
		mCategoryName = in.readString();
	}



	/**
	 * Activity間の受け渡しに必要
	 */
	@Override
	public int describeContents() {
		// Zero says the parcelled data carries no special objects such as file descriptors.
		return 0;
	}

	/**
	 * Activity間の受け渡しに必要
	 */
	public static final Creator<NewsCategoryCore> CREATOR = new Creator<NewsCategoryCore>() {

		@Override
		public NewsCategoryCore createFromParcel(Parcel source) {
			return new NewsCategoryCore(source);
		}

		@Override
		public NewsCategoryCore[] newArray(int size) {
			return new NewsCategoryCore[size];
		}

	};


	/**
	 * Activity間の受け渡しに必要
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as a null string and read back as null, so the all-null state
		// left by the no-argument constructor survives a round trip.
		dest.writeString(mUrlListNewsCategory);
		dest.writeString(mSubCategoryId);
		dest.writeString(mCategoryId);
		dest.writeString(mSubCategoryName);
		dest.writeString(mCategoryName);
	}


	public NewsCategoryCore(
			String urlListNewsCategory,
			String subCategoryId,
			String categoryId,
			String subCategoryName,
			String categoryName
			){
		mUrlListNewsCategory = urlListNewsCategory;
		mSubCategoryId = subCategoryId;
		mCategoryId = categoryId;
		mSubCategoryName = subCategoryName;
		mCategoryName = categoryName;
	}

}
