/*
 * Holds the data of a schedule feed entry: a ScheduleAttachment and a title on top of the
 * inherited resource fields. It parcels the attachment before the title, like PhotoAlbumFeedObject
 * and unlike CommunicationFeedObject, and the Parcel constructor mirrors that order.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.attachment.ScheduleAttachment;

import proguard.annotation.KeepClassMembers;

/**
 * FeedがScheduleの時にデータを保持するためのオブジェクト
 */
@KeepClassMembers
public class ScheduleFeedObject extends ResourceFeedObject {

    public static final Parcelable.Creator<ScheduleFeedObject> CREATOR = new Parcelable.Creator<ScheduleFeedObject>() {
        @Override
        public ScheduleFeedObject createFromParcel(final Parcel source) {
            return new ScheduleFeedObject(source);
        }

        @Override
        public ScheduleFeedObject[] newArray(final int size) {
            return new ScheduleFeedObject[size];
        }
    };
    private ScheduleAttachment mAttatchedObjects;
    private String mTitle;

    /**
     * Constructor.
     */
    public ScheduleFeedObject() {
    }

    /**
     * @return {@link ScheduleFeedObject#getAttatchedObjects}
     */
    public ScheduleAttachment getAttatchedObjects() {
        return this.mAttatchedObjects;
    }

    /**
     * @return {@link ScheduleFeedObject#getTitle}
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
        // Attachment then title; the Parcel constructor depends on exactly this order after the
        // inherited fields.
        dest.writeParcelable(this.mAttatchedObjects, flags);
        dest.writeString(this.mTitle);
    }

    /**
     * Constructor.
     */
    protected ScheduleFeedObject(final Parcel in) {
        super(in);
        // Reads the attachment before the title to match writeToParcel; a title-first read would
        // misalign both fields.
        this.mAttatchedObjects = in.readParcelable(ScheduleAttachment.class.getClassLoader());
        this.mTitle = in.readString();
    }
}
