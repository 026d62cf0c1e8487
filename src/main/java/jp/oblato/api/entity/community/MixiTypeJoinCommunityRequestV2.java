/*
 * Immutable Parcelable whose three values are set once, by the value constructor or from a parcel.
 * writeToParcel and the Parcel constructor use the same order, a string and then two ints, and
 * must stay in step.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One community to join in a request for several: where the join comes from, the community, and
 * whether the join is shared as an activity (1) or not (0).
 */
public class MixiTypeJoinCommunityRequestV2 implements Parcelable {
    private final String mFrom;
    private final int mCommunityId;
    /**
     * Kept as the raw int. isEnableActivity treats only exactly 1 as enabled, so 2 or -1 read as
     * false.
     */
    private final int mEnableActivity;

    public MixiTypeJoinCommunityRequestV2(String from, int communityId, int enableActivity) {
        this.mFrom = from;
        this.mCommunityId = communityId;
        this.mEnableActivity = enableActivity;
    }

    /**
     * Public, unlike the protected Parcel constructors of the other entities, so code outside
     * CREATOR can rebuild one from a parcel.
     */
    public MixiTypeJoinCommunityRequestV2(Parcel in) {
        this.mFrom = in.readString();
        this.mCommunityId = in.readInt();
        this.mEnableActivity = in.readInt();
    }

    public String getFrom() {
        return mFrom;
    }

    public int getCommunityId() {
        return mCommunityId;
    }

    public boolean isEnableActivity() {
        return mEnableActivity == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The raw int is written rather than a boolean, so a value such as 2 survives a round trip
        // unchanged and still reads as disabled.
        dest.writeString(mFrom);
        dest.writeInt(mCommunityId);
        dest.writeInt(mEnableActivity);
    }

    public static final Parcelable.Creator<MixiTypeJoinCommunityRequestV2> CREATOR =
            new Parcelable.Creator<MixiTypeJoinCommunityRequestV2>() {
        @Override
        public MixiTypeJoinCommunityRequestV2 createFromParcel(Parcel source) {
            return new MixiTypeJoinCommunityRequestV2(source);
        }

        @Override
        public MixiTypeJoinCommunityRequestV2[] newArray(int size) {
            return new MixiTypeJoinCommunityRequestV2[size];
        }
    };
}
