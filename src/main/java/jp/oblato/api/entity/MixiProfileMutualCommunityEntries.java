/*
 * Bundles a list of communities shared with another profile together with a total count, for
 * passing as a Parcelable. The list is created empty with each instance and filled in place when
 * unparcelled. The total is stored separately from the list's size.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiProfileMutualCommunityEntries implements Parcelable {

    /**
     * Final and created up front because readList appends into an existing list rather than
     * returning a new one. The getter hands out this same mutable instance.
     */
    private final List<MixiProfileJoinedCommunity> mMutualCommunityEntries = new ArrayList<>();

    /**
     * Final, so the constructor must assign it. The only constructor reads from a Parcel and is
     * reached through CREATOR.
     */
    private final int mTotal;

    public List<MixiProfileJoinedCommunity> getMutualCommunityEntries() {
        return mMutualCommunityEntries;
    }

    public int getTotal() {
        return mTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its type, so readList needs the element class loader to
        // rebuild the community objects. The list must come before the total on both sides.
        dest.writeList(mMutualCommunityEntries);
        dest.writeInt(mTotal);
    }

    protected MixiProfileMutualCommunityEntries(Parcel in) {
        in.readList(mMutualCommunityEntries, MixiProfileJoinedCommunity.class.getClassLoader());
        mTotal = in.readInt();
    }

    public static final Parcelable.Creator<MixiProfileMutualCommunityEntries> CREATOR //
            = new Parcelable.Creator<MixiProfileMutualCommunityEntries>() {
        @Override
        public MixiProfileMutualCommunityEntries createFromParcel(Parcel source) {
            return new MixiProfileMutualCommunityEntries(source);
        }

        @Override
        public MixiProfileMutualCommunityEntries[] newArray(int size) {
            return new MixiProfileMutualCommunityEntries[size];
        }
    };

}
