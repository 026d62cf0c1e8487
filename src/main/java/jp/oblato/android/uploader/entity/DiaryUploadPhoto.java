/*
 * Pairs a photo's Uri with a FilterId. The filter is the only part that can change, so the chosen
 * filter can be replaced before upload while the image stays the same. Both values are parceled as
 * Parcelables, the uri first and then the filter.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.photo.filter.ImageFilter.FilterId;

/**
 * A photo attached to a diary, with the filter applied when it is uploaded.
 */
public class DiaryUploadPhoto implements Parcelable {

    public final Uri uri;
    public FilterId filterId;

    public DiaryUploadPhoto(final Uri uri) {
        // A photo with no chosen filter starts with FilterId.NONE rather than null.
        this(uri, FilterId.NONE);
    }

    public DiaryUploadPhoto(final Uri uri, final FilterId filterId) {
        this.uri = uri;
        this.filterId = filterId;
    }

    public Uri getImageUri() {
        return uri;
    }

    public FilterId getFilterId() {
        return filterId;
    }

    public void setFilterId(final FilterId filterId) {
        this.filterId = filterId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeParcelable also stores the class name, so the reading side needs class loaders that
        // can find Uri and FilterId.
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(filterId, flags);
    }

    public DiaryUploadPhoto(final Parcel in) {
        // Reads in the order written, the uri first and then the filter, each with its own class's
        // loader.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.filterId = in.readParcelable(FilterId.class.getClassLoader());
    }

    public static final Parcelable.Creator<DiaryUploadPhoto> CREATOR = new Parcelable.Creator<DiaryUploadPhoto>() {
        @Override
        public DiaryUploadPhoto createFromParcel(final Parcel source) {
            return new DiaryUploadPhoto(source);
        }

        @Override
        public DiaryUploadPhoto[] newArray(final int size) {
            return new DiaryUploadPhoto[size];
        }
    };
}
