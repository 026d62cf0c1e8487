/*
 * Holds a list of people plus an integer total and carries both through an Android Parcel. The
 * Parcel constructor reads the list and then the total, in the order writeToParcel writes them, so
 * the two methods must change together. The list is rebuilt through MixiPerson.CREATOR, and a null
 * list written by writeTypedList comes back as null.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * 共通の友達のデータを表すモデルクラスです。
 */
@KeepClassMembers
public class MixiMutualFriends implements Parcelable {

    public static final Creator<MixiMutualFriends> CREATOR = new Creator<MixiMutualFriends>() {
        public MixiMutualFriends createFromParcel(Parcel source) {
            return new MixiMutualFriends(source);
        }

        public MixiMutualFriends[] newArray(int size) {
            return new MixiMutualFriends[size];
        }
    };
    /**
     * The two-argument constructor stores the caller's list reference as is, so later changes to
     * that list show up here.
     */
    private List<MixiPerson> mFriends;
    /**
     * Kept apart from the list; nothing here ties it to the list size, so the two can differ.
     */
    private int mTotal;

    public MixiMutualFriends() {
    }

    public MixiMutualFriends(List<MixiPerson> friends, int total) {
        mFriends = friends;
        mTotal = total;
    }

    public List<MixiPerson> getFriends() {
        return mFriends;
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
        dest.writeTypedList(mFriends);
        dest.writeInt(mTotal);
    }

    public MixiMutualFriends(Parcel source) {
        mFriends = source.createTypedArrayList(MixiPerson.CREATOR);
        mTotal = source.readInt();
    }
}
