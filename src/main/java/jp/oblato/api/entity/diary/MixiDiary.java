/*
 * Pairs the owner of a diary with its DiaryObject and moves both across an Android Parcel. The
 * Parcel constructor, reached through CREATOR, reads the owner and then the object, in the order
 * that writeToParcel writes them, each through its own class loader. Either one may be null.
 */
package jp.oblato.api.entity.diary;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiDiary implements Parcelable {

    private MixiPerson mOwner;
    private DiaryObject mObject;

    public MixiDiary() {

    }

    public MixiDiary(MixiPerson mOwner, DiaryObject mObject) {
        this.mOwner = mOwner;
        this.mObject = mObject;
    }

    public MixiDiary(Parcel in) {
        mOwner = in.readParcelable(MixiPerson.class.getClassLoader());
        mObject = in.readParcelable(DiaryObject.class.getClassLoader());
    }

    public static final Creator<MixiDiary> CREATOR = new Creator<MixiDiary>() {
        @Override
        public MixiDiary createFromParcel(Parcel in) {
            return new MixiDiary(in);
        }

        @Override
        public MixiDiary[] newArray(int size) {
            return new MixiDiary[size];
        }
    };

    public DiaryObject getObject() {
        return mObject;
    }

    public MixiPerson getOwner() {
        return mOwner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mOwner, flags);
        // Writing the object recurses into DiaryObject.writeToParcel, which in turn writes its
        // nested collections, images and attachment with the same flags.
        dest.writeParcelable(mObject, flags);
    }
}
