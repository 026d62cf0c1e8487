/*
 * Holds three request values, a string from, an int community id and an int enableActivity, and
 * moves them through an Android Parcel. CREATOR hands the parcel to the Parcel constructor. That
 * constructor reads the string first and then the two ints, exactly as writeToParcel writes them;
 * reordering either side swaps the two ints.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeJoinCommunityRequestV2Core implements Parcelable {

    private String mFrom;
    private int mCommunityId;
    private int mEnableActivity;

    public int getCommunityId() {
        return mCommunityId;
    }

    public int getEnableActivity() {
        return mEnableActivity;
    }

    public String getFrom() {
        return mFrom;
    }

    /**
     * Leaves from null and both ints 0.
     */
    public TypeJoinCommunityRequestV2Core() {}

    public static final Creator<TypeJoinCommunityRequestV2Core> CREATOR = new Creator<TypeJoinCommunityRequestV2Core> () {
        @Override
        public TypeJoinCommunityRequestV2Core createFromParcel(Parcel source) {
            return new TypeJoinCommunityRequestV2Core(source);
        }

        @Override
        public TypeJoinCommunityRequestV2Core[] newArray(int size) {
            return new TypeJoinCommunityRequestV2Core[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // enableActivity is written as a plain int, so any value survives the round trip, not only
        // 0 and 1.
        dest.writeString(mFrom);
        dest.writeInt(mCommunityId);
        dest.writeInt(mEnableActivity);
    }

    public TypeJoinCommunityRequestV2Core(String from, int communityId, int enableActivity) {
        mFrom = from;
        mCommunityId = communityId;
        mEnableActivity = enableActivity;
    }

    /**
     * Reads string, int, int in the order written above.
     */
    public TypeJoinCommunityRequestV2Core(Parcel source) {
        mFrom = source.readString();
        mCommunityId = source.readInt();
        mEnableActivity = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
