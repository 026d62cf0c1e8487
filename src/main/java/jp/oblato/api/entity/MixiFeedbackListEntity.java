/*
 * Holds a feedback list together with a separate count and a can-feedback flag stored as an int,
 * and moves them across a Parcel in the order count, list, flag. The count is not derived from the
 * list size: adding and removing by person change both, while the count setters change only the
 * count. The no-argument constructor leaves the list null, so setList must run before adding or
 * removing feedback.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiFeedbackListEntity implements Parcelable {

    private int mCount;
    private List<MixiFeedbackEntity> mList;
    private int mCanFeedback;

    public void addFeedback(final MixiFeedbackEntity feedback) {
        if (feedback == null) {
            return;
        }
        // New feedback goes to index 0, so the newest entry comes first; the clamp only matters
        // when the count was already negative, e.g. -3 becomes max(0, -2) = 0.
        mList.add(0, feedback);
        mCount = Math.max(0, mCount + 1);
    }

    public boolean canFeedback() {
        return mCanFeedback != 0;
    }

    public void decCount() {
        mCount--;
    }

    public int getCount() {
        return mCount;
    }

    public List<MixiFeedbackEntity> getList() {
        return mList;
    }

    public void incCount() {
        mCount++;
    }

    public void removeFeedbackWithPerson(final MixiPerson user) {
        MixiFeedbackEntity found = null;
        // The loop does not stop at the first match, so when several entries share the person,
        // only the last match is removed; an entry whose getUser() returns null throws
        // NullPointerException here.
        for (final MixiFeedbackEntity f : mList) {
            if (f.getUser().equals(user)) {
                found = f;
            }
        }
        if (found != null) {
            mList.remove(found);
        }
        // The count drops even when no entry matched, but never below 0: a count of 0 stays 0.
        mCount = Math.max(0, mCount - 1);
    }

    public void setCanFeedback(final boolean canFeedback) {
        // The boolean is kept as 1 or 0 so it can be written with writeInt and read back with
        // readInt.
        mCanFeedback = canFeedback ? 1 : 0;
    }

    public void setCount(final int count) {
        mCount = count;
    }

    public void setList(final List<MixiFeedbackEntity> list) {
        mList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mCount);
        dest.writeList(mList);
        dest.writeInt(mCanFeedback);
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<MixiFeedbackListEntity> CREATOR = new Creator() {

        @Override
        public Object[] newArray(final int size) {
            return new MixiFeedbackListEntity[size];
        }

        @Override
        public Object createFromParcel(final Parcel source) {
            return new MixiFeedbackListEntity(source);
        }
    };

    public MixiFeedbackListEntity() {
    }

    public MixiFeedbackListEntity(final Parcel in) {
        // Reads must follow the exact order used in writeToParcel: count, list, flag.
        mCount = in.readInt();
        mList = new ArrayList<>();
        // readList fills the fresh list, using this class's loader to resolve the element classes
        // written by writeList.
        in.readList(mList, MixiFeedbackListEntity.class.getClassLoader());
        mCanFeedback = in.readInt();
    }

}
