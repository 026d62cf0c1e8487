/*
 * Wraps a single list of detailed notification entries so it can cross an Android Parcel.
 * writeToParcel writes only that typed list. CREATOR passes the parcel to the Parcel constructor,
 * which rebuilds the list.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.community.MixiTypeNotificationDetailed;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeGetUnreadListByCommunityIdAndNotificationTypeCore implements Parcelable {

    private List<MixiTypeNotificationDetailed> mList;

    public List<MixiTypeNotificationDetailed> getList() {
        return mList;
    }

    /**
     * Leaves the list null until the list constructor is used instead.
     */
    public TypeGetUnreadListByCommunityIdAndNotificationTypeCore() {}

    public static final Creator<TypeGetUnreadListByCommunityIdAndNotificationTypeCore> CREATOR = new Creator<TypeGetUnreadListByCommunityIdAndNotificationTypeCore> () {
        @Override
        public TypeGetUnreadListByCommunityIdAndNotificationTypeCore createFromParcel(Parcel source) {
            return new TypeGetUnreadListByCommunityIdAndNotificationTypeCore(source);
        }

        @Override
        public TypeGetUnreadListByCommunityIdAndNotificationTypeCore[] newArray(int size) {
            return new TypeGetUnreadListByCommunityIdAndNotificationTypeCore[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is flattened by its own writeToParcel, one after another.
        dest.writeTypedList(mList);
    }

    public TypeGetUnreadListByCommunityIdAndNotificationTypeCore(List<MixiTypeNotificationDetailed> list) {
        mList = list;
    }

    public TypeGetUnreadListByCommunityIdAndNotificationTypeCore(Parcel source) {
        // Uses the element type's CREATOR to rebuild each element, so the result is a new list
        // rather than the written instance.
        mList = source.createTypedArrayList(MixiTypeNotificationDetailed.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
