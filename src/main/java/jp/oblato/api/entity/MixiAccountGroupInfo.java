/*
 * Pairs a group's member list with its capacity figures and parcels both. The list is written as a
 * typed list and the capacity as a nested Parcelable. The Parcel constructor reads them back in
 * that order, rebuilding members through MixiPerson.CREATOR and the capacity through its own class
 * loader.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiAccountGroupInfo implements Parcelable {

    /**
     * Stored by reference; the constructor, setter and getter share the caller's list rather than
     * a copy.
     */
    private List<MixiPerson> mMembers;
    private MixiAccountGroupMemberCapacity mMemberCapacity;

    public MixiAccountGroupInfo() {

    }

    public MixiAccountGroupMemberCapacity getMemberCapacity() {
        return mMemberCapacity;
    }

    public List<MixiPerson> getMembers() {
        return mMembers;
    }

    public void setMemberCapacity(MixiAccountGroupMemberCapacity mixiAccountGroupMemberCapacity) {
        this.mMemberCapacity = mixiAccountGroupMemberCapacity;
    }

    public void setMembers(List<MixiPerson> members) {
        this.mMembers = members;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList encodes a null list as a marker, which createTypedArrayList turns back
        // into null.
        dest.writeTypedList(mMembers);
        // The incoming flags are passed through, so the nested capacity is written under the same
        // write flags.
        dest.writeParcelable(mMemberCapacity, flags);
    }

    public MixiAccountGroupInfo(List<MixiPerson> members,
            MixiAccountGroupMemberCapacity memberCapacity) {
        this.mMembers = members;
        this.mMemberCapacity = memberCapacity;
    }

    public MixiAccountGroupInfo(Parcel in) {
        mMembers = in.createTypedArrayList(MixiPerson.CREATOR);
        mMemberCapacity = in.readParcelable(MixiAccountGroupMemberCapacity.class
                .getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MixiAccountGroupInfo> CREATOR = new Parcelable.Creator<MixiAccountGroupInfo>() {
        public MixiAccountGroupInfo createFromParcel(Parcel in) {
            return new MixiAccountGroupInfo(in);
        }

        public MixiAccountGroupInfo[] newArray(int size) {
            return new MixiAccountGroupInfo[size];
        }
    };
}
