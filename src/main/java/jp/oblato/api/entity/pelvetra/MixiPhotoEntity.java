/*
 * A parcelable pair of an owner and a PhotoFeedObject. Its only constructor is protected and reads
 * from a Parcel, so in this class values arrive only through CREATOR. Parcelable comes in through
 * MixiFeedEntity, which is why Creator resolves without an import.
 */
package jp.oblato.api.entity.pelvetra;

import android.os.Parcel;

import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.object.PhotoFeedObject;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiPhotoEntity implements MixiFeedEntity {

    public MixiPersonCompat getOwner() {
        return this.mOwner;
    }

    private final MixiPersonCompat mOwner;
    private final PhotoFeedObject mObject;

    protected MixiPhotoEntity(Parcel in) {
        // This reads the owner and then the object, the order that writeToParcel uses.
        this.mOwner = in.readParcelable(MixiPersonCompat.class.getClassLoader());
        this.mObject = in.readParcelable(PhotoFeedObject.class.getClassLoader());
    }

    @Override
    public PhotoFeedObject getObject() {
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

    public static final Creator<MixiPhotoEntity> CREATOR = new Creator<MixiPhotoEntity>() {
        @Override
        public MixiPhotoEntity createFromParcel(Parcel in) {
            return new MixiPhotoEntity(in);
        }

        @Override
        public MixiPhotoEntity[] newArray(int size) {
            return new MixiPhotoEntity[size];
        }
    };
}
