/*
 * Resource feed entry for a photo, holding a title, a comment collection, a PhotoFeedReference and
 * a PhotoAttachment. It keeps its own mComment alongside the comments inherited from
 * ResourceFeedObject, and the two are parceled separately. After the inherited fields it writes
 * title, comment, reference and attachment, and the Parcel constructor reads them in that order.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.attachment.PhotoAttachment;
import jp.oblato.api.entity.pelvetra.component.MixiCommentCollection;
import jp.oblato.api.entity.pelvetra.reference.PhotoFeedReference;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class PhotoFeedObject extends ResourceFeedObject {

    public static final Parcelable.Creator<PhotoFeedObject> CREATOR = new Parcelable.Creator<PhotoFeedObject>() {
        @Override
        public PhotoFeedObject createFromParcel(final Parcel source) {
            return new PhotoFeedObject(source);
        }

        @Override
        public PhotoFeedObject[] newArray(final int size) {
            return new PhotoFeedObject[size];
        }
    };

    private String mTitle;
    private MixiCommentCollection mComment;
    private PhotoFeedReference mReference;
    private PhotoAttachment mAttatchedObjects;

    /**
     * Constructor.
     */
    public PhotoFeedObject() {
    }

    public PhotoAttachment getAttatchedObjects() {
        return mAttatchedObjects;
    }

    /**
     * Returns this class's own comment field, not ResourceFeedObject#getComments; the two are
     * stored and parceled independently.
     */
    public MixiCommentCollection getComment() {
        return mComment;
    }

    public PhotoFeedReference getReference() {
        return mReference;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Four fields follow the inherited ones in a fixed order; adding a field means appending
        // it here and at the same place in the Parcel constructor.
        dest.writeString(mTitle);
        dest.writeParcelable(mComment, flags);
        dest.writeParcelable(mReference, flags);
        dest.writeParcelable(mAttatchedObjects, flags);
    }

    /**
     * Constructor.
     */
    protected PhotoFeedObject(final Parcel in) {
        super(in);
        mTitle = in.readString();
        mComment = in.readParcelable(MixiCommentCollection.class.getClassLoader());
        mReference = in.readParcelable(PhotoFeedReference.class.getClassLoader());
        mAttatchedObjects = in.readParcelable(PhotoAttachment.class.getClassLoader());
    }
}
