/*
 * Immutable value for a picked photo that holds either a content Uri or a numeric media id and can
 * be passed between Android components as a Parcelable. fromId leaves uri null, while fromUri
 * stores -1 as the id. Equality compares both fields, so an item built from an id never equals one
 * built from a Uri.
 */
package jp.oblato.android.app.photo.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.compare.ObjectUtils;

/**
 * 写真選択用データクラス
 */
public class PhotoPickerItem implements Parcelable {

    /**
     * 画像Uri
     */
    public final Uri uri;
    /**
     * 画像ID
     */
    public final Long mediaId;

    protected PhotoPickerItem(Uri uri, Long mediaId) {
        this.uri = uri;
        this.mediaId = mediaId;
    }

    public static PhotoPickerItem fromId(long id) {
        return new PhotoPickerItem(null, id);
    }

    public static PhotoPickerItem fromUri(Uri uri) {
        // -1L marks an item that has no media id. Its hash then rests on the Uri alone.
        return new PhotoPickerItem(uri, -1L);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof PhotoPickerItem &&
                ObjectUtils.equalsNullSafe(uri, ((PhotoPickerItem) o).uri) &&
                ObjectUtils.equalsNullSafe(mediaId, ((PhotoPickerItem) o).mediaId);
    }

    @Override
    public final int hashCode() {
        // Hashes by uri when it is present, otherwise by mediaId; for example, fromId(5) hashes as
        // Long.valueOf(5). The identity hash is used only when both fields are null.
        return uri != null ? uri.hashCode() : mediaId != null ? mediaId.hashCode() : super.hashCode();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writes uri first and then mediaId. The Parcel constructor must read them back in this
        // same order.
        dest.writeParcelable(this.uri, flags);
        dest.writeValue(this.mediaId);
    }

    protected PhotoPickerItem(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.mediaId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<PhotoPickerItem> CREATOR = new Creator<PhotoPickerItem>() {
        @Override
        public final PhotoPickerItem createFromParcel(Parcel source) {
            return new PhotoPickerItem(source);
        }

        @Override
        public final PhotoPickerItem[] newArray(int size) {
            return new PhotoPickerItem[size];
        }
    };
}
