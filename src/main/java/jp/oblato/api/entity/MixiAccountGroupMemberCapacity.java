/*
 * Holds a group's current member count, its member limit and whether another member may be added,
 * and parcels them as three ints. The can-add flag is stored independently of the counts; nothing
 * here computes it from them.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiAccountGroupMemberCapacity implements Parcelable {

    private int mMemberCount;
    private int mLimitCount;
    private boolean mCanAddMember;

    public int getLimitCount() {
        return mLimitCount;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public boolean isCanAddMember() {
        return mCanAddMember;
    }

    public void setCanAddMember(boolean canAddMember) {
        this.mCanAddMember = canAddMember;
    }

    public void setLimitCount(int limitCount) {
        this.mLimitCount = limitCount;
    }

    public void setMemberCount(int memberCount) {
        this.mMemberCount = memberCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as limit, member count, then flag; the Parcel constructor reads them back in
        // this same order.
        dest.writeInt(this.mLimitCount);
        dest.writeInt(this.mMemberCount);
        dest.writeInt(this.mCanAddMember ? 1 : 0);
    }

    /**
     * Argument order is limit, then member count, which differs from the field declaration order;
     * e.g. (10, 3, true) means 3 of 10 members with room to add.
     */
    public MixiAccountGroupMemberCapacity(int limitCount, int memberCount,
            boolean canAddMember) {
        this.mLimitCount = limitCount;
        this.mMemberCount = memberCount;
        this.mCanAddMember = canAddMember;
    }

    public MixiAccountGroupMemberCapacity(Parcel in) {
        this.mLimitCount = in.readInt();
        this.mMemberCount = in.readInt();
        // Any non-zero int restores true, so 1 and, say, 2 both read back as able to add.
        this.mCanAddMember = in.readInt() == 0 ? false : true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MixiAccountGroupMemberCapacity> CREATOR = new Parcelable.Creator<MixiAccountGroupMemberCapacity>() {
        public MixiAccountGroupMemberCapacity createFromParcel(Parcel in) {
            return new MixiAccountGroupMemberCapacity(in);
        }

        public MixiAccountGroupMemberCapacity[] newArray(int size) {
            return new MixiAccountGroupMemberCapacity[size];
        }
    };
}
