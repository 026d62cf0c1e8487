/*
 * Carries an image Uri and its caption as one immutable value that can be passed in a Parcel.
 * writeToParcel writes the caption and then the Uri, and CREATOR rebuilds an instance through the
 * protected Parcel constructor, which reads them back in the same order.
 */
package jp.oblato.android.app.photo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CaptureInfoHolder implements Parcelable {

    private final String caption;
    private final Uri imageUri;

    public CaptureInfoHolder(final Uri imageUri, final String caption) {
        this.caption = caption;
        this.imageUri = imageUri;
    }

    public final String getCaption() {
        return this.caption;
    }

    public final Uri getImageUri() {
        return this.imageUri;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.caption);
        dest.writeParcelable(this.imageUri, flags);
    }

    /**
     * Reads must stay in writeToParcel's order because a Parcel is read sequentially; the Uri
     * class loader lets readParcelable rebuild the Uri.
     */
    protected CaptureInfoHolder(final Parcel in) {
        this.caption = in.readString();
        this.imageUri = in.readParcelable(Uri.class.getClassLoader());
    }


    public static final Creator<CaptureInfoHolder> CREATOR = new Creator<CaptureInfoHolder>() {
        @Override
        public CaptureInfoHolder createFromParcel(final Parcel source) {
            return new CaptureInfoHolder(source);
        }

        @Override
        public CaptureInfoHolder[] newArray(final int size) {
            return new CaptureInfoHolder[size];
        }
    };
}
