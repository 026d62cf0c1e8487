/*
 * Parcelable page of NewsCategory items with paging flags and a total count, filled by the value
 * constructor or from a parcel. writeToParcel and the Parcel constructor must keep the same order:
 * two booleans stored as ints, then the count, then the typed array.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.news.NewsCategory;

import proguard.annotation.KeepClassMembers;

/**
 * One page of news categories.
 */
@KeepClassMembers
public class CategoryListCore implements Parcelable {

    private boolean mHasNext;
    private boolean mHasPrevious;
    private int mTotalCount;
    /**
     * Stored as given, without copying. The no-argument constructor leaves it null.
     */
    private NewsCategory[] mNews;

    public CategoryListCore() {
    }

    public CategoryListCore(boolean hasNext, boolean hasPrevious, int totalCount, NewsCategory[] news) {
        this.mHasNext = hasNext;
        this.mHasPrevious = hasPrevious;
        this.mTotalCount = totalCount;
        this.mNews = news;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CategoryListCore(Parcel in) {
        // Any nonzero int reads as true, which matches the 1 or 0 that writeToParcel writes.
        this.mHasNext = in.readInt() != 0;
        this.mHasPrevious = in.readInt() != 0;
        this.mTotalCount = in.readInt();
        // createTypedArray returns null when a null array was written, so getNews can return null
        // after a round trip.
        this.mNews = in.createTypedArray(NewsCategory.CREATOR);
    }

    public boolean isHasNext() {
        return mHasNext;
    }

    public boolean isHasPrevious() {
        return mHasPrevious;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public NewsCategory[] getNews() {
        return mNews;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mHasNext ? 1 : 0);
        dest.writeInt(this.mHasPrevious ? 1 : 0);
        dest.writeInt(this.mTotalCount);
        dest.writeTypedArray(this.mNews, flags);
    }
}
