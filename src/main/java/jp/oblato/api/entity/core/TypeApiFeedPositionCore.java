/*
 * Holds a feed id and an int timestamp for a feed position and passes them through Android
 * Parcels. The Parcel constructor restores them in the order writeToParcel wrote them.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeApiFeedPositionCore implements Parcelable {

    private int mFeedId;

    private int mTimestamp;

    public int getFeedId() {
        return mFeedId;
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Feed id goes first and timestamp second. Both are plain ints, so if only one side were
     * swapped the values would be exchanged with no error.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mFeedId);
        parcel.writeInt(mTimestamp);
    }

    public TypeApiFeedPositionCore() {
    }

    public TypeApiFeedPositionCore(int feedId, int timestamp) {
        mFeedId = feedId;
        mTimestamp = timestamp;
    }

    public TypeApiFeedPositionCore(Parcel parcel) {
        mFeedId = parcel.readInt();
        mTimestamp = parcel.readInt();
    }

    public static final Parcelable.Creator<TypeApiFeedPositionCore> CREATOR = new Parcelable.Creator<TypeApiFeedPositionCore>() {
        public TypeApiFeedPositionCore createFromParcel(Parcel parcel) {
            return new TypeApiFeedPositionCore(parcel);
        }

        public TypeApiFeedPositionCore[] newArray(int size) {
            return new TypeApiFeedPositionCore[size];
        }
    };
}
