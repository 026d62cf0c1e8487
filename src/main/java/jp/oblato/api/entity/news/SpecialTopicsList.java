/*
 * Holds one page of special topics: whether next and previous pages exist, the total row count and
 * the SpecialTopics on this page. Writing the list nests each SpecialTopics' own parcel output.
 * getContents returns the stored list itself, not a copy.
 */
package jp.oblato.api.entity.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

/**
 * 特集トピックス一覧
 */
@KeepClassMembers
public class SpecialTopicsList implements Parcelable {

    /**
     * 次ページがあるか否かの取得結果
     */
    private boolean mHasNext;

    /**
     * 前ページがあるか否かの取得結果
     */
    private boolean mHasPrev;

    /**
     * 合計行数
     */
    private int mTotalRows;
    /**
     * 特集トピックスのリスト
     */
    private List<SpecialTopics> mContents;

    /**
     * 次ページがあるか否かの取得結果を取得する
     *
     * @return true: 次ページあり、false： 次ページなし
     */
    public boolean hasNext() {
        return mHasNext;
    }

    /**
     * 前ページがあるか否かの取得結果を取得する
     *
     * @return true: 前ページあり、false： 前ページなし
     */
    public boolean hasPrev() {
        return mHasPrev;
    }

    /**
     * 合計行数を取得する
     *
     * @return 合計行数
     */
    public int getTotalRows() {
        return mTotalRows;
    }

    /**
     * 特集トピックスのリストを返却する
     *
     * @return 特集トピックス一覧
     */
    public List<SpecialTopics> getContents() {
        return mContents;
    }

    // ---------------------------------------------------------------------------------------------
    // Parcelable
    // ---------------------------------------------------------------------------------------------

    public static final Creator<SpecialTopicsList> CREATOR =
            new Creator<SpecialTopicsList>() {
                @Override
                public SpecialTopicsList createFromParcel(Parcel source) {
                    return new SpecialTopicsList(source);
                }

                @Override
                public SpecialTopicsList[] newArray(int size) {
                    return new SpecialTopicsList[size];
                }
            };

    /**
     * Fields stay at their defaults here: both flags false, zero rows and a null list.
     */
    public SpecialTopicsList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are sent as 1 or 0 ints in the order hasNext, hasPrev, total rows, list. The
        // Parcel constructor reads them in that same order.
        dest.writeInt(this.mHasNext ? 1 : 0);
        dest.writeInt(this.mHasPrev ? 1 : 0);
        dest.writeInt(this.mTotalRows);
        dest.writeList(this.mContents);
    }

    protected SpecialTopicsList(Parcel in) {
        this.mHasNext = in.readInt() == 1;
        this.mHasPrev = in.readInt() == 1;
        this.mTotalRows = in.readInt();
        // readList fills an existing list, so one is created first. As a result, getContents is
        // never null on an instance rebuilt from a parcel.
        this.mContents = new ArrayList<>();
        in.readList(this.mContents, SpecialTopics.class.getClassLoader());
    }
}
