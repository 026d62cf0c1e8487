/*
 * Parcelable feed object that adds one FeedReference to the id and type fields handled by
 * FeedObject. The CREATOR rebuilds it through the Parcel constructor, which reads the base fields
 * first and the reference last, in the same order as writeToParcel.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.reference.FeedReference;

import proguard.annotation.KeepClassMembers;

/**
 * ActivityFeed object.
 */
@KeepClassMembers
public class ActivityFeedObject extends FeedObject {
    public static final Parcelable.Creator<ActivityFeedObject> CREATOR = new Parcelable.Creator<ActivityFeedObject>() {
        @Override
        public ActivityFeedObject createFromParcel(final Parcel source) {
            return new ActivityFeedObject(source);
        }

        @Override
        public ActivityFeedObject[] newArray(final int size) {
            return new ActivityFeedObject[size];
        }
    };
    private final FeedReference mReference;

    /**
     * Constructor.
     */
    protected ActivityFeedObject(final Parcel src) {
        super(src);
        // Read after super(src) because the base fields come first in the parcel; reading it
        // earlier would misalign every later read.
        mReference = src.readParcelable(FeedReference.class.getClassLoader());
    }

    /**
     * @see FeedObject#writeToParcel
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mReference, flags);
    }

    public FeedReference getReference() {
        return mReference;
    }
}
