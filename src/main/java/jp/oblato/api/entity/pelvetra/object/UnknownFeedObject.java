package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * A feed object of a type the app does not know; only the base fields are kept.
 */
@KeepClassMembers
public class UnknownFeedObject extends FeedObject {

    public static final Parcelable.Creator<UnknownFeedObject> CREATOR = new Parcelable.Creator<UnknownFeedObject>() {
        @Override
        public UnknownFeedObject createFromParcel(final Parcel source) {
            return new UnknownFeedObject(source);
        }

        @Override
        public UnknownFeedObject[] newArray(final int size) {
            return new UnknownFeedObject[size];
        }
    };

    public UnknownFeedObject() {
    }

    protected UnknownFeedObject(final Parcel src) {
        super(src);
    }
}
