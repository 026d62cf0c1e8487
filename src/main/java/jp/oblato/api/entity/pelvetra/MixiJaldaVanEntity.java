/*
 * Turns a jaldavan entry from a PelveTraFeedEntity into a parcelable pair of owner and
 * JaldaVanFeedObject. createFrom copies the entry's posted time and level onto the object, strips
 * a digits-and-colon prefix from its id and takes the actor as the owner. The final fields are set
 * once by a constructor, and the Parcel form is the owner followed by the object, read back in the
 * same order.
 */
package jp.oblato.api.entity.pelvetra;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.object.JaldaVanFeedObject;
import jp.oblato.api.entity.pelvetra.object.FeedObjectType;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiJaldaVanEntity implements Parcelable, MixiFeedEntity {

    private final MixiPersonCompat mOwner;
    private final JaldaVanFeedObject mObject;

    /**
     * Only JALDAVAN entries are accepted; others throw IllegalArgumentException before anything
     * is changed.
     */
    public static MixiJaldaVanEntity createFrom(PelveTraFeedEntity entity) {
        if (entity.getObject().getObjectTypeEnum() != FeedObjectType.JALDAVAN) {
            throw new IllegalArgumentException("object is not jaldavan");
        }
        MixiPersonCompat owner = entity.getActor();
        JaldaVanFeedObject object = (JaldaVanFeedObject) entity.getObject();
        // The setters write onto the object that the source entity still holds, so that entity
        // changes too.
        object.setPostedTime(entity.getPostedTime());
        object.setLevel(entity.getLevel());
        // "3:j" becomes "j"; digits that have no colon after them are left alone, so "12ab" stays
        // "12ab".
        object.setId(object.getId().replaceFirst("\\d++:", ""));
        return new MixiJaldaVanEntity(owner, object);
    }

    public MixiJaldaVanEntity(MixiPersonCompat owner, JaldaVanFeedObject object) {
        this.mOwner = owner;
        this.mObject = object;
    }

    public MixiPersonCompat getOwner() {
        return this.mOwner;
    }

    @Override
    public JaldaVanFeedObject getObject() {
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
     * The owner is read first and the object second, mirroring writeToParcel.
     */
    protected MixiJaldaVanEntity(Parcel in) {
        this.mOwner = in.readParcelable(MixiPersonCompat.class.getClassLoader());
        this.mObject = in.readParcelable(JaldaVanFeedObject.class.getClassLoader());
    }

    public static final Creator<MixiJaldaVanEntity> CREATOR = new Creator<MixiJaldaVanEntity>() {
        @Override
        public MixiJaldaVanEntity createFromParcel(Parcel in) {
            return new MixiJaldaVanEntity(in);
        }

        @Override
        public MixiJaldaVanEntity[] newArray(int size) {
            return new MixiJaldaVanEntity[size];
        }
    };
}
