/*
 * A BbsInfo whose type is always TOPIC. It adds no fields, so it parcels with BbsInfo's
 * writeToParcel, and its Parcel constructor only delegates to BbsInfo.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TopicInfo extends BbsInfo {
    public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator() {

        public final Object createFromParcel(Parcel parcel) {
            return new TopicInfo(parcel);
        }

        public final Object[] newArray(int i) {
            return new TopicInfo[i];
        }
    };

    public BbsType getBbsType() {
        return BbsType.TOPIC;
    }

    public TopicInfo(Parcel parcel) {
        super(parcel);
    }
}
