/*
 * Resource feed entry for diary items, holding a title and a DiaryAttachment; FeedObjectType maps
 * both the "diary" and "diary.rss" types to this class. Instances are built only from a Parcel
 * here, so both fields are final and are filled once in the Parcel constructor.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.attachment.DiaryAttachment;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class DiaryFeedObject extends ResourceFeedObject {

    public static final Parcelable.Creator<DiaryFeedObject> CREATOR = new Parcelable.Creator<DiaryFeedObject>() {
        @Override
        public DiaryFeedObject createFromParcel(final Parcel source) {
            return new DiaryFeedObject(source);
        }

        @Override
        public DiaryFeedObject[] newArray(final int size) {
            return new DiaryFeedObject[size];
        }
    };

    private final String mTitle;
    private final DiaryAttachment mAttatchedObjects;

    /**
     * Constructor.
     */
    protected DiaryFeedObject(final Parcel src) {
        super(src);
        // Title then attachment, matching writeToParcel after the inherited fields.
        mTitle = src.readString();
        mAttatchedObjects = src.readParcelable(DiaryAttachment.class.getClassLoader());
    }

    public DiaryAttachment getAttatchedObjects() {
        return mAttatchedObjects;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mTitle);
        dest.writeParcelable(mAttatchedObjects, flags);
    }
}
