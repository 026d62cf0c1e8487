/*
 * Holds a check-in post (spot, comment, memo, address and an optional filtered image) and moves it
 * through a Parcel. The parcel constructor reads the fields in the same order writeToParcel writes
 * them: first the superclass fields, then comment, memo, address, spot, the image URI string and
 * the filter id. If either side changes that order, the fields are read back shifted.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.api.entity.MixiCheckin;

public class CheckinPostItem extends BasePostItem {

    public final MixiCheckin.Spot spot;
    public final String comment;
    public final String memo;
    public final Uri imageUri;
    public final String address;
    public final ImageFilter.FilterId filterId;

    @Override
    public int describeContents() {
        return 0;
    }

    public CheckinPostItem(final Parcel in) {
        super(in);
        this.comment = in.readString();
        this.memo = in.readString();
        this.address = in.readString();
        // Parcelable fields need a class loader that can find the spot's class when it is
        // unmarshalled.
        this.spot = in.readParcelable(MixiCheckin.Spot.class.getClassLoader());
        // an empty string stands for "no image"
        String uri = in.readString();
        this.imageUri = uri.equals("") ? null : Uri.parse(uri);
        this.filterId = in.readParcelable(ImageFilter.FilterId.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.comment);
        dest.writeString(this.memo);
        dest.writeString(this.address);
        dest.writeParcelable(this.spot, flags);
        // A null image is written as "" so that the reader always gets a non-null string, which it
        // then maps back to null.
        dest.writeString(this.imageUri == null ? "" : this.imageUri.toString());
        dest.writeParcelable(this.filterId, flags);
    }

    public CheckinPostItem(final MixiCheckin.Spot spot, final String comment, final String memo,
            final String address) {
        this.spot = spot;
        this.comment = comment;
        this.memo = memo;
        this.address = address;
        this.imageUri = null;
        // A text-only check-in gets the NONE filter instead of null, so filterId is set even when
        // there is no image.
        this.filterId = ImageFilter.FilterId.NONE;
    }

    public CheckinPostItem(final MixiCheckin.Spot spot, final String comment, final String memo, String address,
            final Uri imageUri, final ImageFilter.FilterId filterId) {
        this.spot = spot;
        this.comment = comment;
        this.memo = memo;
        this.address = address;
        this.imageUri = imageUri;
        this.filterId = filterId;
    }

    @Override
    public final String getSpotName() {
        // Throws NullPointerException if spot or its name is null.
        return spot.name.text;
    }

    public static final Parcelable.Creator<CheckinPostItem> CREATOR = new CheckinPostItemCreator();
}
