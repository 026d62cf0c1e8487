/*
 * Resource feed entry for a photo album, holding a title and a PhotoAlbumAttachment, with a setter
 * only for the title. Unlike most sibling classes it parcels the attachment before the title, and
 * its Parcel constructor reads them in that same order.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.attachment.PhotoAlbumAttachment;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class PhotoAlbumFeedObject extends ResourceFeedObject {
    public static final Parcelable.Creator<PhotoAlbumFeedObject> CREATOR = new Parcelable.Creator<PhotoAlbumFeedObject>() {
        @Override
        public PhotoAlbumFeedObject createFromParcel(final Parcel source) {
            return new PhotoAlbumFeedObject(source);
        }

        @Override
        public PhotoAlbumFeedObject[] newArray(final int size) {
            return new PhotoAlbumFeedObject[size];
        }
    };
    private String mTitle;
    private PhotoAlbumAttachment mAttatchedObjects;

    /**
     * Constructor.
     */
    public PhotoAlbumFeedObject() {
    }

    /**
     * @return {@link PhotoAlbumFeedObject#getAttachedObjects}
     */
    public PhotoAlbumAttachment getAttachedObjects() {
        return this.mAttatchedObjects;
    }

    /**
     * @return {@link PhotoAlbumFeedObject#getTitle}
     */
    public String getTitle() {
        return this.mTitle;
    }

    /**
     * @param title {@link PhotoAlbumFeedObject#getTitle}
     */
    public void setTitle(final String title) {
        // Only the title can be changed after construction; the attachment stays as built or
        // unparceled.
        this.mTitle = title;
    }

    /**
     * @see FeedObject#writeToParcel
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Attachment first, then title; swapping these here without swapping the reads below would
        // assign the wrong bytes to each field.
        dest.writeParcelable(this.mAttatchedObjects, flags);
        dest.writeString(this.mTitle);
    }

    /**
     * Constructor.
     */
    protected PhotoAlbumFeedObject(final Parcel in) {
        super(in);
        // Reads mirror writeToParcel: inherited fields, then attachment, then title.
        this.mAttatchedObjects = in.readParcelable(PhotoAlbumAttachment.class.getClassLoader());
        this.mTitle = in.readString();
    }
}
