/*
 * Holds a feedback record made of an id, a user and a posted time. It is built from a constructor
 * or a Builder, and is carried across a Parcel in the order id, user, time. The Builder sets only
 * the user, so an entity it builds has a null id and a posted time of 0. build returns the same
 * instance the Builder keeps filling.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiFeedbackEntity implements Parcelable {
    private String mId;

    private MixiPerson mUser;

    private long mPostedTime;

    public MixiFeedbackEntity() {
        super();
    }

    public MixiFeedbackEntity(String id, MixiPerson user, long postedTime) {
        super();
        this.mId = id;
        this.mUser = user;
        this.mPostedTime = postedTime;
    }

    public static final Creator<MixiFeedbackEntity> CREATOR = new Creator<MixiFeedbackEntity>() {
        @Override
        public MixiFeedbackEntity createFromParcel(Parcel source) {
            return new MixiFeedbackEntity(source);
        }

        @Override
        public MixiFeedbackEntity[] newArray(int size) {
            return new MixiFeedbackEntity[size];
        }
    };


    /**
     * Reads id, user and time in the order writeToParcel writes them. The MixiPerson class loader
     * lets the user be rebuilt.
     */
    public MixiFeedbackEntity(Parcel in) {
        this.mId = in.readString();
        this.mUser = in.readParcelable(MixiPerson.class.getClassLoader());
        this.mPostedTime = in.readLong();
    }

    public String getId() {
        return mId;
    }

    public long getPostedTime() {
        return mPostedTime;
    }

    public MixiPerson getUser() {
        return mUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeParcelable(mUser, flags);
        dest.writeLong(mPostedTime);
    }

    /**
     * Package-private entry point that the Builder uses to set the private user field.
     */
    static void applyUser(MixiFeedbackEntity entity, MixiPerson user) {
        entity.mUser = user;
    }

    public static class Builder {
        private final MixiFeedbackEntity entity = new MixiFeedbackEntity();

        public final MixiFeedbackEntity build() {
            return entity;
        }

        public final void setUser(MixiPerson user) {
            MixiFeedbackEntity.applyUser(entity, user);
        }
    }
}
