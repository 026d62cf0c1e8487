/*
 * Holds a feedback count, a can-feedback flag and a list of Feedback entries, and moves them
 * across an Android Parcel. The Parcel constructor reads count, flag and list in the order that
 * writeToParcel writes them, and it rebuilds each element through Feedback.CREATOR.
 */
package jp.oblato.api.entity.diary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import proguard.annotation.KeepClassMembers;

/**
 * フィードバックのコレクションです。
 *
 */
@KeepClassMembers
public class FeedbackCollection implements Parcelable {

    /**
     * Nothing here ties mCount to the size of mList. Both are kept exactly as given or as read.
     */
    private int mCount;
    private int mCanFeedback;
    private ArrayList<Feedback> mList;

    public FeedbackCollection() {

    }

    public FeedbackCollection(int count, int canFeedback, ArrayList<Feedback> list) {
        mCount = count;
        mCanFeedback = canFeedback;
        mList = list;
    }

    public FeedbackCollection(Parcel in) {
        mCount = in.readInt();
        mCanFeedback = in.readInt();
        // createTypedArrayList returns null when the list was written as null, so getList can
        // return null after a round trip.
        mList = in.createTypedArrayList(Feedback.CREATOR);
    }

    /**
     * Any nonzero flag counts as allowed: 1 gives true, 0 gives false, and a stray -1 also gives
     * true.
     */
    public boolean canFeedback() {
        return getCanFeedback() != 0;
    }

    /**
     * フィードバック可能かを取得します。
     * @return フィードバック可能ならば 1, そうでないならば 0
     */
    public int getCanFeedback() {
        return mCanFeedback;
    }

    /**
     * フィードバックの総数を取得します。
     * @return フィードバックの総数
     */
    public int getCount() {
        return mCount;
    }

    /**
     * フィードバックのリストを取得します。
     * @return フィードバックのリスト
     */
    public ArrayList<Feedback> getList() {
        return mList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCount);
        dest.writeInt(mCanFeedback);
        dest.writeTypedList(mList);
    }

    public static final Creator<FeedbackCollection> CREATOR = new Creator<FeedbackCollection>() {
        @Override
        public FeedbackCollection createFromParcel(Parcel in) {
            return new FeedbackCollection(in);
        }

        @Override
        public FeedbackCollection[] newArray(int size) {
            return new FeedbackCollection[size];
        }
    };
}
