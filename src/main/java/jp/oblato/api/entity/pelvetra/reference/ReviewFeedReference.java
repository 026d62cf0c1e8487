/*
 * Parcelable reference to a reviewed item that adds a detail text, an image, a permalink and an
 * integer rating to the fields of FeedReference. CREATOR rebuilds instances through the Parcel
 * constructor. That constructor and writeToParcel must use the same field order, with the base
 * fields first, because a Parcel stores values in sequence with no field names.
 */
package jp.oblato.api.entity.pelvetra.reference;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.component.FeedImage;

import proguard.annotation.KeepClassMembers;

/**
 * The reviewed item a feed entry refers to.
 */
@KeepClassMembers
public class ReviewFeedReference extends FeedReference {

    public static final Parcelable.Creator<ReviewFeedReference> CREATOR = new Parcelable.Creator<ReviewFeedReference>() {
        @Override
        public ReviewFeedReference createFromParcel(final Parcel source) {
            return new ReviewFeedReference(source);
        }

        @Override
        public ReviewFeedReference[] newArray(final int size) {
            return new ReviewFeedReference[size];
        }
    };

    private String mDetail;
    private FeedImage mImage;
    private String mPermalink;
    private int mRating;

    public ReviewFeedReference() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, after the base fields.
     */
    protected ReviewFeedReference(final Parcel in) {
        // The base class reads its own fields first, matching the super.writeToParcel call in
        // writeToParcel; any other order would shift every value read after it.
        super(in);
        mDetail = in.readString();
        // Passing FeedImage's class loader lets the Parcel find that class when it unparcels the
        // nested image.
        mImage = in.readParcelable(FeedImage.class.getClassLoader());
        mPermalink = in.readString();
        mRating = in.readInt();
    }

    public String getDetail() {
        return mDetail;
    }

    public FeedImage getImage() {
        return mImage;
    }

    public String getPermalink() {
        return mPermalink;
    }

    public int getRating() {
        return mRating;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mDetail);
        dest.writeParcelable(mImage, flags);
        dest.writeString(mPermalink);
        dest.writeInt(mRating);
    }
}
