/*
 * Carries a profile image's feedback summary (identifying numbers, a count, a permission flag and
 * the people who responded) and moves it between Android components as a Parcelable. Values arrive
 * through the setters or through the Parcel constructor, which CREATOR invokes. writeToParcel and
 * that constructor must agree on field order and on how each field is encoded.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * mixi プロフィール画像フィードバックエンティティ.
 */
@KeepClassMembers
public class MixiProfileImageFeedback implements Parcelable {

    /**
     * The name and the two ids below have no setters. In this class only the Parcel constructor
     * assigns them, so an instance built with the no-arg constructor keeps them at null and 0.
     */
    private String mImageName;

    private int mImageEntryId;

    private int mOwnerId;

    private int mFeedbackCount;

    private boolean mCanFeedback;

    private ArrayList<MixiPerson> mFeedbackMembers;

    /**
     * コンストラクタ.
     */
    public MixiProfileImageFeedback() {
        super();
    }

    public boolean getCanFeedback() {
        return mCanFeedback;
    }

    public int getFeedbackCount() {
        return mFeedbackCount;
    }

    public ArrayList<MixiPerson> getFeedbackMembers() {
        return mFeedbackMembers;
    }

    public int getImageEntryId() {
        return mImageEntryId;
    }

    public String getImageName() {
        return mImageName;
    }

    public int getOwnerId() {
        return mOwnerId;
    }

    public void setCanFeedback(final boolean canFeedback) {
        mCanFeedback = canFeedback;
    }

    public void setFeedbackCount(final int feedbackCount) {
        mFeedbackCount = feedbackCount;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through
     * getFeedbackMembers and go into any later parcel.
     */
    public void setFeedbackMembers(final ArrayList<MixiPerson> feedbackMembers) {
        mFeedbackMembers = feedbackMembers;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mImageName);
        dest.writeInt(mImageEntryId);
        dest.writeInt(mOwnerId);
        dest.writeInt(mFeedbackCount);
        // The flag goes out as the int 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(mCanFeedback ? 1 : 0);
        // A null list is written as a -1 length marker, which createTypedArrayList turns back into
        // null rather than an empty list.
        dest.writeTypedList(mFeedbackMembers);
    }

    /**
     * Parcelを元にしたコンストラクタ.
     *
     * @param source Parcel
     */
    public MixiProfileImageFeedback(final Parcel source) {
        // Reads must follow the exact order of writeToParcel: a string, three ints, the flag int,
        // then the typed list. Swapping any two would misassign every later field.
        mImageName = source.readString();
        mImageEntryId = source.readInt();
        mOwnerId = source.readInt();
        mFeedbackCount = source.readInt();
        mCanFeedback = source.readInt() != 0;
        mFeedbackMembers = source.createTypedArrayList(MixiPerson.CREATOR);
    }

    /**
     * Parcelable Creator.
     */
    public static final Creator<MixiProfileImageFeedback> CREATOR = //
    new Creator<MixiProfileImageFeedback>() {
        @Override
        public MixiProfileImageFeedback createFromParcel(final Parcel source) {
            return new MixiProfileImageFeedback(source);
        }

        @Override
        public MixiProfileImageFeedback[] newArray(final int size) {
            return new MixiProfileImageFeedback[size];
        }
    };

}
