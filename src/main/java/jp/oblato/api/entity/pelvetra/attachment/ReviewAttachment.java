/*
 * Holds a review's rating plus two nested collections, public comments and private feedback. It
 * parcels them as an int followed by the two collections. All three fields are final and are set
 * only by the Parcel constructor, which reads them in the order writeToParcel writes them.
 */
package jp.oblato.api.entity.pelvetra.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.component.MixiCommentCollection;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;

import proguard.annotation.KeepClassMembers;

/**
 * ReviewFeedObjectに伴う、レビューの評価や付帯情報
 */
@KeepClassMembers
public class ReviewAttachment implements Parcelable {
    /**
     * No range is applied, so whatever int was written comes back unchanged.
     */
    private final int mRating;
    private final MixiCommentCollection mComments;
    private final MixiFeedbackCollection mFeedback;

    /**
     * 評価の値
     * @return 評価
     */
    public int getRating() {
        return mRating;
    }

    /**
     * 評価に対する付随の公開メッセージ
     * @return コメント群
     */
    public MixiCommentCollection getComments() {
        return mComments;
    }

    /**
     * 評価に対する付随の非公開フィードバックメッセージ
     * @return フィードバック群
     */
    public MixiFeedbackCollection getFeedback() {
        return mFeedback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRating);
        // Comments go before feedback. Each nested parcelable records its own class, so swapping
        // only the writes would hand each field an object of the other collection type, and the
        // assignment would fail at runtime.
        dest.writeParcelable(this.mComments, flags);
        dest.writeParcelable(this.mFeedback, flags);
    }

    protected ReviewAttachment(Parcel in) {
        this.mRating = in.readInt();
        // Each nested read uses its own class's loader so the recorded class can be found. A
        // collection written as null comes back as null.
        this.mComments = in.readParcelable(MixiCommentCollection.class.getClassLoader());
        this.mFeedback = in.readParcelable(MixiFeedbackCollection.class.getClassLoader());
    }

    public static final Creator<ReviewAttachment> CREATOR = new Creator<ReviewAttachment>() {
        @Override
        public ReviewAttachment createFromParcel(Parcel source) {
            return new ReviewAttachment(source);
        }

        @Override
        public ReviewAttachment[] newArray(int size) {
            return new ReviewAttachment[size];
        }
    };
}
