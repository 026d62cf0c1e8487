/*
 * Holds one page of friend-search results (limit, offset, total count and the people found),
 * filled through setters and moved across a Parcel. writeToParcel writes limit, offset, total
 * count and entries, and the Parcel constructor reads them back in that same order. The limit is
 * stored and parcelled but has no getter here.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiFindFriendsEntries implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mLimit);
        dest.writeInt(mOffset);
        dest.writeInt(mTotalCount);
        // writeTypedList stores no class names, so every element must be a MixiPerson to be
        // rebuilt with MixiPerson.CREATOR on read; a null list reads back as null.
        dest.writeTypedList(mEntries);
    }

    public static final Creator<MixiFindFriendsEntries> CREATOR = new Creator<MixiFindFriendsEntries>() {
        @Override
        public MixiFindFriendsEntries createFromParcel(final Parcel in) {
            return new MixiFindFriendsEntries(in);
        }

        @Override
        public MixiFindFriendsEntries[] newArray(final int size) {
            return new MixiFindFriendsEntries[size];
        }
    };

    private int mLimit;
    private int mOffset;
    private int mTotalCount;
    private List<MixiPerson> mEntries;

    public MixiFindFriendsEntries() {
    }

    /**
     * Returns the stored list itself, so callers that change it change this object.
     */
    public List<MixiPerson> getFriends() {
        return mEntries;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setEntries(final List<MixiPerson> entries) {
        mEntries = entries;
    }

    public void setLimit(final int limit) {
        mLimit = limit;
    }

    public void setOffset(final int offset) {
        mOffset = offset;
    }

    public void setTotalCount(final int totalCount) {
        mTotalCount = totalCount;
    }

    protected MixiFindFriendsEntries(final Parcel in) {
        mLimit = in.readInt();
        mOffset = in.readInt();
        mTotalCount = in.readInt();
        mEntries = in.createTypedArrayList(MixiPerson.CREATOR);
    }
}
