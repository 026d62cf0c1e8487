/*
 * The base feed reference, holding a title and a URL string, with a parcel layout that subclasses
 * extend. This class writes and reads its two strings first. Subclasses call super and then append
 * their own values after them.
 */
package jp.oblato.api.entity.pelvetra.reference;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * What a feed entry refers to: its title and URL.
 */
@KeepClassMembers
public class FeedReference implements Parcelable {

    /**
     * Rebuilds only the base two fields. Each subclass shown declares its own CREATOR so that its
     * extra fields are read.
     */
    public static final Parcelable.Creator<FeedReference> CREATOR = new Parcelable.Creator<FeedReference>() {
        @Override
        public FeedReference createFromParcel(final Parcel source) {
            return new FeedReference(source);
        }

        @Override
        public FeedReference[] newArray(final int size) {
            return new FeedReference[size];
        }
    };

    private String mTitle;
    private String mUrl;

    public FeedReference() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FeedReference(final Parcel in) {
        mTitle = in.readString();
        mUrl = in.readString();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // These two strings come first in every subclass parcel, so changing their order changes
        // the layout for all subclasses.
        dest.writeString(mTitle);
        dest.writeString(mUrl);
    }
}
