/*
 * Turns a voice entry from a PelveTraFeedEntity into a parcelable pair of owner and
 * VoiceFeedObject. createFrom rejects other types, moves the entry's posted time and level onto
 * the voice object, strips a digits-and-colon prefix from its id and uses the actor as the owner.
 * The no-argument constructor leaves both fields null, and Parcel data holds the owner and then
 * the object.
 */
package jp.oblato.api.entity.pelvetra;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.object.FeedObjectType;
import jp.oblato.api.entity.pelvetra.object.VoiceFeedObject;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiVoiceEntity implements Parcelable, MixiFeedEntity {

    private MixiPersonCompat mOwner;
    private VoiceFeedObject mObject;

    public static MixiVoiceEntity createFrom(PelveTraFeedEntity entity) {
        if (entity.getObject().getObjectTypeEnum() != FeedObjectType.VOICE) {
            throw new IllegalArgumentException("object is not voice");
        }
        MixiPersonCompat owner = entity.getActor();
        VoiceFeedObject object = (VoiceFeedObject) entity.getObject();
        // The voice object is updated in place, so the source entity's object shows the same time,
        // level and id.
        object.setPostedTime(entity.getPostedTime());
        object.setLevel(entity.getLevel());
        // "88:v1" becomes "v1"; applying it again to "1:2:v" first gives "2:v", then "v".
        object.setId(object.getId().replaceFirst("\\d++:", ""));
        return new MixiVoiceEntity(owner, object);
    }

    public MixiVoiceEntity() {
    }

    protected MixiVoiceEntity(Parcel in) {
        // Reads in writeToParcel's order: owner, then object.
        this.mOwner = in.readParcelable(MixiPersonCompat.class.getClassLoader());
        this.mObject = in.readParcelable(VoiceFeedObject.class.getClassLoader());
    }

    public MixiVoiceEntity(MixiPersonCompat owner, VoiceFeedObject object) {
        this.mOwner = owner;
        this.mObject = object;
    }

    public MixiPersonCompat getOwner() {
        return this.mOwner;
    }

    @Override
    public VoiceFeedObject getObject() {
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

    public static final Creator<MixiVoiceEntity> CREATOR = new Creator<MixiVoiceEntity>() {
        @Override
        public MixiVoiceEntity createFromParcel(Parcel in) {
            return new MixiVoiceEntity(in);
        }

        @Override
        public MixiVoiceEntity[] newArray(int size) {
            return new MixiVoiceEntity[size];
        }
    };
}
