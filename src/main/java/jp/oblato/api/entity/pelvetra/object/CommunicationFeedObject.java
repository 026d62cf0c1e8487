/*
 * Feed entry carrying a title and a CommunicationAttachedObject on top of the resource fields of
 * ResourceFeedObject. Besides plain getters, it derives an image URL from the first inherited
 * image, and launch and start URIs from the attachment's device info; each of these returns null
 * whenever any link in its chain is missing. Parceling appends the title and then the attachment
 * after the superclass fields, and the Parcel constructor reads them back in that order.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.component.CommunicationAttachedObject;
import jp.oblato.api.entity.pelvetra.component.FeedImage;

import proguard.annotation.KeepClassMembers;

/**
 * FeedがPlatformFeedの時にデータを保持するためのオブジェクト
 */
@KeepClassMembers
public class CommunicationFeedObject extends ResourceFeedObject {

    public static final Parcelable.Creator<CommunicationFeedObject> CREATOR = new Parcelable.Creator<CommunicationFeedObject>() {
        @Override
        public CommunicationFeedObject createFromParcel(final Parcel source) {
            return new CommunicationFeedObject(source);
        }

        @Override
        public CommunicationFeedObject[] newArray(final int size) {
            return new CommunicationFeedObject[size];
        }
    };
    private String mTitle;
    private CommunicationAttachedObject mAttatchedObjects;

    /**
     * Constructor.
     */
    public CommunicationFeedObject() {
    }

    /**
     * @return {@link CommunicationFeedObject#getAttachedObjects}
     */
    public CommunicationAttachedObject getAttachedObjects() {
        return this.mAttatchedObjects;
    }

    /**
     * @return thumbnail URL of the first image, or null if there is none
     */
    public String getImageUrl() {
        // The size check keeps get(0) from failing on an empty list; with images [a, b] the result
        // is a's thumbnail URL and b is ignored.
        if ((getImages() != null) && (getImages().size() > 0)) {
            return this.getImages().get(0).getThumbnailUrl();
        }
        return null;
    }

    /**
     * @return Android launch URI of the attached device info, or null
     */
    public String getLaunchUri() {
        // Each step is null-checked, so a feed without attachments or device info yields null
        // instead of throwing.
        if ((this.mAttatchedObjects != null) && (this.mAttatchedObjects.getDeviceInfo() != null) && (this.mAttatchedObjects.getDeviceInfo().getAndroidLaunchUri() != null)) {
            return this.mAttatchedObjects.getDeviceInfo().getAndroidLaunchUri();
        }
        return null;
    }

    /**
     * @return Android start URI of the attached device info, or null
     */
    public String getStartUri() {
        // Same guarded chain as getLaunchUri, but ending at the start URI.
        if ((this.mAttatchedObjects != null) && (this.mAttatchedObjects.getDeviceInfo() != null) && (this.mAttatchedObjects.getDeviceInfo().getAndroidStartUri() != null)) {
            return this.mAttatchedObjects.getDeviceInfo().getAndroidStartUri();
        }
        return null;
    }

    /**
     * @return {@link CommunicationFeedObject#getTitle}
     */
    public String getTitle() {
        return this.mTitle;
    }

    /**
     * @see FeedObject#writeToParcel
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Title is written before the attachment; the Parcel constructor must read them in this
        // same order.
        dest.writeString(this.mTitle);
        dest.writeParcelable(this.mAttatchedObjects, flags);
    }

    /**
     * Constructor.
     */
    protected CommunicationFeedObject(final Parcel in) {
        super(in);
        this.mTitle = in.readString();
        this.mAttatchedObjects = in.readParcelable(CommunicationAttachedObject.class.getClassLoader());
    }
}
