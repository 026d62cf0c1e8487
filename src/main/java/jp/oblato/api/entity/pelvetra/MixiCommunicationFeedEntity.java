/*
 * Wraps a platform feed entry as an owner plus a CommunicationFeedObject that can travel through
 * an Android Parcel. createFrom checks the wrapped object's type, then copies the posted time and
 * level from the outer PelveTraFeedEntity onto the object, removes a digits-and-colon prefix from
 * its id and keeps the actor as the owner. writeToParcel and the Parcel constructor use the same
 * two fields in the same order, and CREATOR rebuilds instances from that stream.
 */
package jp.oblato.api.entity.pelvetra;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.object.CommunicationFeedObject;
import jp.oblato.api.entity.pelvetra.object.FeedObjectType;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiCommunicationFeedEntity implements Parcelable, MixiFeedEntity {

    private MixiPersonCompat mOwner;
    private CommunicationFeedObject mObject;

    public static MixiCommunicationFeedEntity createFrom(PelveTraFeedEntity entity) {
        // Either of the two platform feed types passes; any other type throws before the object is
        // changed.
        if (entity.getObject().getObjectTypeEnum() != FeedObjectType.PLATFORM_FEED_APPLICATION
                && entity.getObject().getObjectTypeEnum() != FeedObjectType.PLATFORM_FEED) {
            throw new IllegalArgumentException("object is not CommunicationFeedObject");
        }
        MixiPersonCompat owner = entity.getActor();
        CommunicationFeedObject object = (CommunicationFeedObject) entity.getObject();
        // These setters change the object that the source entity still holds, so the source sees
        // the new time, level and id too.
        object.setPostedTime(entity.getPostedTime());
        object.setLevel(entity.getLevel());
        // Removes only the first run of digits followed by a colon, wherever it sits: "42:abc"
        // becomes "abc", and "7:8:x" becomes "8:x".
        object.setId(object.getId().replaceFirst("\\d++:", ""));
        return new MixiCommunicationFeedEntity(owner, object);
    }

    public MixiCommunicationFeedEntity() {
    }

    protected MixiCommunicationFeedEntity(Parcel in) {
        // The owner is read before the object, matching the order writeToParcel writes them.
        this.mOwner = in.readParcelable(MixiPersonCompat.class.getClassLoader());
        this.mObject = in.readParcelable(CommunicationFeedObject.class.getClassLoader());
    }

    public MixiCommunicationFeedEntity(MixiPersonCompat owner, CommunicationFeedObject object) {
        this.mOwner = owner;
        this.mObject = object;
    }

    public MixiPersonCompat getOwner() {
        return this.mOwner;
    }

    @Override
    public CommunicationFeedObject getObject() {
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

    public static final Creator<MixiCommunicationFeedEntity> CREATOR = new Creator<MixiCommunicationFeedEntity>() {
        @Override
        public MixiCommunicationFeedEntity createFromParcel(Parcel in) {
            return new MixiCommunicationFeedEntity(in);
        }

        @Override
        public MixiCommunicationFeedEntity[] newArray(int size) {
            return new MixiCommunicationFeedEntity[size];
        }
    };
}
