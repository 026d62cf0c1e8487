/*
 * A parcelable pair of an owner and a ReviewFeedObject, filled only from a Parcel by its protected
 * constructor, which CREATOR calls. It is Parcelable through MixiFeedEntity, and writeToParcel
 * writes the owner and then the object.
 */
package jp.oblato.api.entity.pelvetra;

import android.os.Parcel;

import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.object.ReviewFeedObject;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiReviewEntity implements MixiFeedEntity {

    public MixiPersonCompat getOwner() {
        return this.mOwner;
    }

    private final MixiPersonCompat mOwner;
    private final ReviewFeedObject mObject;

    protected MixiReviewEntity(Parcel in) {
        // The order must stay the same as in writeToParcel, or the two values would be read into
        // the wrong fields.
        this.mOwner = in.readParcelable(MixiPersonCompat.class.getClassLoader());
        this.mObject = in.readParcelable(ReviewFeedObject.class.getClassLoader());
    }

    @Override
    public ReviewFeedObject getObject() {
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

    public static final Creator<MixiReviewEntity> CREATOR = new Creator<MixiReviewEntity>() {
        @Override
        public MixiReviewEntity createFromParcel(Parcel in) {
            return new MixiReviewEntity(in);
        }

        @Override
        public MixiReviewEntity[] newArray(int size) {
            return new MixiReviewEntity[size];
        }
    };
}
