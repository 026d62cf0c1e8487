/*
 * Holds one raw feed entry, with its object, category, posted time, level, acting person and
 * timestamp, and passes it between components as a Parcel. The object is fixed at construction. In
 * this class, the other fields are assigned only by the Parcel constructor, so an instance from
 * the public constructor reports null and 0 for them. The createFrom factories of the wrapper
 * classes read the actor, posted time and level from here.
 */
package jp.oblato.api.entity.pelvetra;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.component.FeedLevel;
import jp.oblato.api.entity.pelvetra.object.FeedObject;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class PelveTraFeedEntity implements Parcelable {

    private final FeedObject mObject;

    private String mCategory;
    private long mPostedTime;
    private FeedLevel mLevel;
    private MixiPersonCompat mActor;
    private long mTimestamp;

    public PelveTraFeedEntity(FeedObject object) {
        this.mObject = object;
    }

    public MixiPersonCompat getActor() {
        return this.mActor;
    }

    public String getCategory() {
        return this.mCategory;
    }

    public FeedLevel getLevel() {
        return this.mLevel;
    }

    public FeedObject getObject() {
        return this.mObject;
    }

    public long getPostedTime() {
        return this.mPostedTime;
    }

    public long getTimestamp() {
        return this.mTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as level, object, timestamp, category, posted time and actor; the
        // Parcel constructor must read them in exactly this order because Parcel data carries no
        // field names.
        dest.writeParcelable(this.mLevel, flags);
        dest.writeParcelable(this.mObject, flags);
        dest.writeLong(this.mTimestamp);
        dest.writeString(this.mCategory);
        dest.writeLong(this.mPostedTime);
        dest.writeParcelable(this.mActor, flags);
    }

    protected PelveTraFeedEntity(Parcel in) {
        this.mLevel = in.readParcelable(FeedLevel.class.getClassLoader());
        this.mObject = in.readParcelable(FeedObject.class.getClassLoader());
        // Both longs are read in sequence, so reading posted time before timestamp would quietly
        // swap their values rather than fail.
        this.mTimestamp = in.readLong();
        this.mCategory = in.readString();
        this.mPostedTime = in.readLong();
        this.mActor = in.readParcelable(MixiPersonCompat.class.getClassLoader());
    }

    public static final Creator<PelveTraFeedEntity> CREATOR = new Creator<PelveTraFeedEntity>() {
        @Override
        public PelveTraFeedEntity createFromParcel(Parcel in) {
            return new PelveTraFeedEntity(in);
        }

        @Override
        public PelveTraFeedEntity[] newArray(int size) {
            return new PelveTraFeedEntity[size];
        }
    };
}
