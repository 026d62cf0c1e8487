/*
 * Pairs a community ID with an int flag and passes both across an Android Parcel;
 * isBeginnerMustJoin turns the flag into a boolean.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class BeginnerMustJoinStatus implements Parcelable {

    /** 初心者参加必須コミュ判定対象のコミュID */
    private int mCommunityId;

    /** 初心者参加必須コミュ対象か否か */
    private int mIsBeginnerMustJoin;

    public BeginnerMustJoinStatus(
            final int communityId,
            final int isBeginnerMustJoin
    ) {
        this.mCommunityId = communityId;
        this.mIsBeginnerMustJoin = isBeginnerMustJoin;
    }

    public int getCommunityId() {
        return this.mCommunityId;
    }

    /**
     * Any nonzero flag counts as true: 1, 2 or -1 all give true, and only 0 gives false.
     */
    public boolean isBeginnerMustJoin() {
        return this.mIsBeginnerMustJoin != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(
            final Parcel dest,
            final int flags
    ) {
        // The Parcel constructor reads the two ints in this same order, ID first and then flag, so
        // changing the order here without changing it there would swap the values.
        dest.writeInt(this.mCommunityId);
        dest.writeInt(this.mIsBeginnerMustJoin);
    }

    public BeginnerMustJoinStatus(Parcel in) {
        this.mCommunityId = in.readInt();
        this.mIsBeginnerMustJoin = in.readInt();
    }

    /**
     * Leaves both fields at 0, so getCommunityId returns 0 and isBeginnerMustJoin returns false.
     */
    public BeginnerMustJoinStatus() {
    }

    public static final Creator<BeginnerMustJoinStatus> CREATOR = new Creator<BeginnerMustJoinStatus>() {
        public BeginnerMustJoinStatus createFromParcel(Parcel source) {
            return new BeginnerMustJoinStatus(source);
        }

        public BeginnerMustJoinStatus[] newArray(int size) {
            return new BeginnerMustJoinStatus[size];
        }
    };
}
