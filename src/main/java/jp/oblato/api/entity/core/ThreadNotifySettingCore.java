/*
 * Holds a per-thread notification setting for one member, with push and mail flags kept as ints,
 * and carries it across Android Parcels. Values are set by a constructor or restored from a Parcel
 * and are read back through getters; no setter changes them later. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class ThreadNotifySettingCore implements Parcelable {

    private int mMailEnabled;
    private String mMemberId;
    private int mPushEnabled;
    private String mThreadId;

    public int getMailEnabled() {
        return mMailEnabled;
    }

    public String getMemberId() {
        return mMemberId;
    }

    public int getPushEnabled() {
        return mPushEnabled;
    }

    public String getThreadId() {
        return mThreadId;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes thread id, member id, push flag and mail flag, in that order. The Parcel constructor
     * reads them in exactly this order, so reordering one side alone would shift every later value
     * into the wrong field.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mThreadId);
        parcel.writeString(mMemberId);
        parcel.writeInt(mPushEnabled);
        parcel.writeInt(mMailEnabled);
    }

    public ThreadNotifySettingCore() {
    }

    public ThreadNotifySettingCore(String threadId, String memberId, int pushEnabled, int mailEnabled) {
        mThreadId = threadId;
        mMemberId = memberId;
        mPushEnabled = pushEnabled;
        mMailEnabled = mailEnabled;
    }

    public ThreadNotifySettingCore(Parcel parcel) {
        mThreadId = parcel.readString();
        mMemberId = parcel.readString();
        mPushEnabled = parcel.readInt();
        mMailEnabled = parcel.readInt();
    }
    public static final Parcelable.Creator<ThreadNotifySettingCore> CREATOR = new Parcelable.Creator<ThreadNotifySettingCore>() {
        public ThreadNotifySettingCore createFromParcel(Parcel parcel) {
            return new ThreadNotifySettingCore(parcel);
        }

        public ThreadNotifySettingCore[] newArray(int size) {
            return new ThreadNotifySettingCore[size];
        }
    };
}
