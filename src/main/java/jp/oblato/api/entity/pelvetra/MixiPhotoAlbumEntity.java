/*
 * A parcelable pair of an owner and a PhotoAlbumFeedObject with no factory from
 * PelveTraFeedEntity. Values come from the two-argument constructor or from a Parcel, and the
 * no-argument constructor leaves both fields null.
 */
package jp.oblato.api.entity.pelvetra;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.object.PhotoAlbumFeedObject;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiPhotoAlbumEntity implements Parcelable, MixiFeedEntity {

    private MixiPersonCompat mOwner;
    private PhotoAlbumFeedObject mObject;

    /**
     * Both fields stay null; writeToParcel writes them as null markers and the Parcel constructor
     * reads them back as null, so an empty instance survives a round trip.
     */
    public MixiPhotoAlbumEntity() {
    }

    protected MixiPhotoAlbumEntity(Parcel in) {
        // The read order, owner and then object, must match writeToParcel.
        this.mOwner = in.readParcelable(MixiPersonCompat.class.getClassLoader());
        this.mObject = in.readParcelable(PhotoAlbumFeedObject.class.getClassLoader());
    }

    public MixiPhotoAlbumEntity(MixiPersonCompat owner, PhotoAlbumFeedObject object) {
        this.mOwner = owner;
        this.mObject = object;
    }

    public MixiPersonCompat getOwner() {
        return this.mOwner;
    }

    @Override
    public PhotoAlbumFeedObject getObject() {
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

    public static final Creator<MixiPhotoAlbumEntity> CREATOR = new Creator<MixiPhotoAlbumEntity>() {
        @Override
        public MixiPhotoAlbumEntity createFromParcel(Parcel in) {
            return new MixiPhotoAlbumEntity(in);
        }

        @Override
        public MixiPhotoAlbumEntity[] newArray(int size) {
            return new MixiPhotoAlbumEntity[size];
        }
    };
}
