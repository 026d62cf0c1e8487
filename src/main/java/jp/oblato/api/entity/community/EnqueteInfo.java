/*
 * Reuses BbsInfo's fields and Parcel format and only fixes the board type: getBbsType returns
 * ENQUETE whatever was parcelled, so CommunityFeed.getFeedType maps a feed with such a board to
 * COMMUNITY_FEED_ENQUETE.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティのアンケート本体を表す情報です。
 */
@KeepClassMembers
public class EnqueteInfo extends BbsInfo {

    @Override
    public BbsType getBbsType() {
        return BbsType.ENQUETE;
    }

    public static final Parcelable.Creator<EnqueteInfo> CREATOR = new Parcelable.Creator<EnqueteInfo>() {

        @Override
        public EnqueteInfo createFromParcel(Parcel in) {
            return new EnqueteInfo(in);
        }

        @Override
        public EnqueteInfo[] newArray(int size) {
            return new EnqueteInfo[size];
        }
    };

    public EnqueteInfo(Parcel in) {
        super(in);
    }
}
