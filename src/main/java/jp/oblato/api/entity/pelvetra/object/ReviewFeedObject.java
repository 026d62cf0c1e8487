/*
 * Resource feed entry for reviews, holding a ReviewFeedReference and a ReviewAttachment. It is
 * built only from a Parcel, so both fields are final. After the inherited fields it writes the
 * reference and then the attachment, and reads them back in the same order.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.attachment.ReviewAttachment;
import jp.oblato.api.entity.pelvetra.reference.ReviewFeedReference;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class ReviewFeedObject extends ResourceFeedObject {

    public static final Parcelable.Creator<ReviewFeedObject> CREATOR = new Parcelable.Creator<ReviewFeedObject>() {
        @Override
        public ReviewFeedObject createFromParcel(final Parcel source) {
            return new ReviewFeedObject(source);
        }

        @Override
        public ReviewFeedObject[] newArray(final int size) {
            return new ReviewFeedObject[size];
        }
    };
    private final ReviewFeedReference mReference;
    private final ReviewAttachment mAttatchedObjects;

    /**
     * Constructor.
     */
    protected ReviewFeedObject(final Parcel src) {
        super(src);
        // Reference before attachment, matching writeToParcel; both are read only after super(src)
        // has consumed the inherited fields.
        mReference = src.readParcelable(ReviewFeedReference.class.getClassLoader());
        mAttatchedObjects = src.readParcelable(ReviewAttachment.class.getClassLoader());
    }

    public ReviewAttachment getAttachedObjects() {
        return mAttatchedObjects;
    }

    public ReviewFeedReference getReference() {
        return mReference;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mReference, flags);
        dest.writeParcelable(mAttatchedObjects, flags);
    }
}
