/*
 * Turns a diary entry from a PelveTraFeedEntity into a parcelable pair of owner and
 * DiaryFeedObject. createFrom rejects other object types, moves the entry's posted time and level
 * onto the diary object, trims a digits-and-colon prefix from its id and keeps the actor as the
 * owner. Both fields are final and are set once by either constructor, and the Parcel stream
 * carries the owner and then the object.
 */
package jp.oblato.api.entity.pelvetra;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.object.DiaryFeedObject;
import jp.oblato.api.entity.pelvetra.object.FeedObjectType;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiDiaryEntity implements Parcelable, MixiFeedEntity {

    private final MixiPersonCompat mOwner;
    private final DiaryFeedObject mObject;

    public static MixiDiaryEntity createFrom(PelveTraFeedEntity entity) {
        if (entity.getObject().getObjectTypeEnum() != FeedObjectType.DIARY) {
            throw new IllegalArgumentException("object is not diary");
        }
        MixiPersonCompat owner = entity.getActor();
        DiaryFeedObject object = (DiaryFeedObject) entity.getObject();
        // The diary object is changed in place, so the PelveTraFeedEntity it came from holds the
        // updated values as well.
        object.setPostedTime(entity.getPostedTime());
        object.setLevel(entity.getLevel());
        // "105:d9" becomes "d9", while an id with no digits directly before a colon is kept as it
        // is.
        object.setId(object.getId().replaceFirst("\\d++:", ""));
        return new MixiDiaryEntity(owner, object);
    }

    public MixiDiaryEntity(MixiPersonCompat owner, DiaryFeedObject object) {
        this.mOwner = owner;
        this.mObject = object;
    }

    public MixiPersonCompat getOwner() {
        return this.mOwner;
    }

    @Override
    public DiaryFeedObject getObject() {
        return this.mObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mOwner, flags);
        dest.writeParcelable(this.mObject, flags);
    }

    /**
     * This must read in the order writeToParcel writes, or each field would be filled from the
     * other's data.
     */
    protected MixiDiaryEntity(Parcel in) {
        this.mOwner = in.readParcelable(MixiPersonCompat.class.getClassLoader());
        this.mObject = in.readParcelable(DiaryFeedObject.class.getClassLoader());
    }

    public static final Creator<MixiDiaryEntity> CREATOR = new Creator<MixiDiaryEntity>() {
        @Override
        public MixiDiaryEntity createFromParcel(Parcel in) {
            return new MixiDiaryEntity(in);
        }

        @Override
        public MixiDiaryEntity[] newArray(int size) {
            return new MixiDiaryEntity[size];
        }
    };
}
