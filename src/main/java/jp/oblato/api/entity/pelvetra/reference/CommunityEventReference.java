/*
 * A feed reference that adds a community-event attachment and a thumbnail set to the title and URL
 * of FeedReference. Unparceling starts in CREATOR, which calls the Parcel constructor. That
 * constructor runs the base read first, then reads the attachment, then the thumbnail, which is
 * the order writeToParcel uses after calling super.
 */
package jp.oblato.api.entity.pelvetra.reference;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.media.MixiThumbnails;
import jp.oblato.api.entity.pelvetra.attachment.CommunityEventAttachment;

import proguard.annotation.KeepClassMembers;

/**
 * The community event a feed entry refers to.
 */
@KeepClassMembers
public class CommunityEventReference extends FeedReference {

    /**
     * Declared here so that unparceling by class builds this subclass. Without it, the inherited
     * base CREATOR would be found and would build a plain FeedReference, dropping the attachment
     * and thumbnail.
     */
    public static final Parcelable.Creator<CommunityEventReference> CREATOR = new Parcelable.Creator<CommunityEventReference>() {
        @Override
        public CommunityEventReference createFromParcel(final Parcel source) {
            return new CommunityEventReference(source);
        }

        @Override
        public CommunityEventReference[] newArray(final int size) {
            return new CommunityEventReference[size];
        }
    };

    /**
     * May be null. writeParcelable and readParcelable carry a null through as null.
     */
    private CommunityEventAttachment mAttatchedObjects;
    private MixiThumbnails mThumbnail;

    public CommunityEventReference() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, after the base fields.
     */
    protected CommunityEventReference(final Parcel in) {
        super(in);
        mAttatchedObjects = in.readParcelable(CommunityEventAttachment.class.getClassLoader());
        mThumbnail = in.readParcelable(MixiThumbnails.class.getClassLoader());
    }

    public CommunityEventAttachment getAttatchedObjects() {
        return mAttatchedObjects;
    }

    public MixiThumbnails getThumbnail() {
        return mThumbnail;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // super must run first, because the Parcel constructor calls super(in) before it reads the
        // two parcelables.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mAttatchedObjects, flags);
        dest.writeParcelable(mThumbnail, flags);
    }
}
