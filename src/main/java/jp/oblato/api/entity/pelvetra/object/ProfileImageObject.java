/*
 * Resource feed entry used for the profile.image.main.update type, adding a single FeedReference
 * to the inherited resource fields. The reference is parceled last, after everything
 * ResourceFeedObject writes, and is read back in the same position.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.reference.FeedReference;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class ProfileImageObject extends ResourceFeedObject {

    public static final Parcelable.Creator<ProfileImageObject> CREATOR = new Parcelable.Creator<ProfileImageObject>() {
        @Override
        public ProfileImageObject createFromParcel(final Parcel source) {
            return new ProfileImageObject(source);
        }

        @Override
        public ProfileImageObject[] newArray(final int size) {
            return new ProfileImageObject[size];
        }
    };
    private FeedReference mReference;

    /**
     * Constructor.
     */
    public ProfileImageObject() {
    }

    /**
     * @return {@link ProfileImageObject#getReference}
     */
    public FeedReference getReference() {
        return this.mReference;
    }

    /**
     * @see FeedObject#writeToParcel
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mReference, flags);
    }

    /**
     * Constructor.
     */
    protected ProfileImageObject(final Parcel in) {
        super(in);
        // Must come after super(in) so the inherited fields are consumed first; reading it earlier
        // would take bytes belonging to the base class.
        this.mReference = in.readParcelable(FeedReference.class.getClassLoader());
    }

}
