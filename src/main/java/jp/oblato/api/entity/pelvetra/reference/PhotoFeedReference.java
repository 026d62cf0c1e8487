/*
 * A feed reference that adds one resource id string after the base title and URL in its parcel
 * layout.
 */
package jp.oblato.api.entity.pelvetra.reference;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * The photo a feed entry refers to.
 */
@KeepClassMembers
public class PhotoFeedReference extends FeedReference {

    /**
     * Gives unparceling its own entry point so that the resource id is read. Without it, the base
     * CREATOR would build a plain FeedReference.
     */
    public static final Parcelable.Creator<PhotoFeedReference> CREATOR = new Parcelable.Creator<PhotoFeedReference>() {
        @Override
        public PhotoFeedReference createFromParcel(final Parcel source) {
            return new PhotoFeedReference(source);
        }

        @Override
        public PhotoFeedReference[] newArray(final int size) {
            return new PhotoFeedReference[size];
        }
    };

    private String mResourceId;

    public PhotoFeedReference() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, after the base fields.
     */
    protected PhotoFeedReference(final Parcel in) {
        super(in);
        mResourceId = in.readString();
    }

    public String getResourceId() {
        return mResourceId;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The base strings go first and then the resource id, which is the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(mResourceId);
    }
}
