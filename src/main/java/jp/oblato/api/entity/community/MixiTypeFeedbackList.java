/*
 * Holds a feedback permission code, a count and the list of feedback entries in
 * TypeFeedbackListCore, and parcels them through that base. It also adds a boolean view of the
 * permission code.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.TypeFeedbackListCore;

import proguard.annotation.KeepClassMembers;

// フィードバックのリストです
@KeepClassMembers
public class MixiTypeFeedbackList extends TypeFeedbackListCore implements Parcelable {
    public MixiTypeFeedbackList() {
    }

    /**
     * canFeedback is an int code here, not a boolean; the canFeedback() method below turns it into
     * one.
     */
    public MixiTypeFeedbackList(int canFeedback, int feedbackCount, List<MixiTypeFeedback> feedback) {
        super(canFeedback, feedbackCount, feedback);
    }

    protected MixiTypeFeedbackList(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeFeedbackList> CREATOR
            = new Parcelable.Creator<MixiTypeFeedbackList>() {
        @Override
        public MixiTypeFeedbackList createFromParcel(Parcel in) {
            return new MixiTypeFeedbackList(in);
        }

        @Override
        public MixiTypeFeedbackList[] newArray(int size) {
            return new MixiTypeFeedbackList[size];
        }
    };

    /**
     * True only when the stored code equals exactly 1; 0, 2 or any other value yields false, so a
     * list built with canFeedback 2 reports false.
     */
    public boolean canFeedback() {
        return this.getCanFeedback() == 1;
    }
}
