/*
 * Represents a single feedback entry as a user, an id and a posted time, and moves it across an
 * Android Parcel. The Parcel constructor, reached through CREATOR, reads user, id and time in the
 * same order that writeToParcel writes them, so the two must change together.
 */
package jp.oblato.api.entity.diary;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * フィードバックです。
 *
 */
@KeepClassMembers
public class Feedback implements Parcelable {

    private MixiPerson mUser;
    private String mId;
    private long mPostedTime;

    public Feedback() {

    }

    public Feedback(MixiPerson user, String id, long postedTime) {
        mUser = user;
        mId = id;
        mPostedTime = postedTime;
    }

    public Feedback(Parcel in) {
        // The user is written with its class name, so reading it back needs the class loader of
        // MixiPerson. A null user round-trips as null.
        mUser = in.readParcelable(MixiPerson.class.getClassLoader());
        mId = in.readString();
        // mPostedTime is a primitive long, so an instance built by the no-argument constructor
        // writes and reads 0 here.
        mPostedTime = in.readLong();
    }

    /**
     * フィードバックIDを取得します。
     * @return フィードバックID
     */
    public String getId() {
        return mId;
    }

    /**
     * 投稿時刻を取得します。
     * @return 投稿時刻
     */
    public long getPostedTime() {
        return mPostedTime;
    }

    /**
     * 投稿したユーザを取得します。
     * @return ユーザ
     */
    public MixiPerson getUser() {
        return mUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUser, flags);
        dest.writeString(mId);
        dest.writeLong(mPostedTime);
    }

    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };
}
