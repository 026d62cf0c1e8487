/*
 * Parcelable value holding one picked image URI and its optional comment for photo upload.
 * writeToParcel and the Parcel constructor read and write the fields in the same order, and
 * CREATOR lets the framework rebuild entries from intents and saved state.
 */
package jp.oblato.android.app.photo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 写真アップロード等で使用するエントリーデータを保持するクラス
 */
public class PhotoUploadEntry implements Parcelable {

    /** エントリーURI */
    private Uri uri;

    /** コメント */
    private String comment;

    /**
     * コンストラクタ (引数あり)
     * 
     * @param uri エントリーURI
     */
    public PhotoUploadEntry(final Uri uri) {
        this.uri = uri;
        // A new entry has no comment until setComment is called.
        this.comment = null;
    }

    /**
     * Getter(コメント)
     * 
     * @return コメント
     */
    public String getComment() {
        return comment;
    }

    /**
     * Getter(エントリーURI)
     * 
     * @return エントリーURI
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * Setter(コメント)
     * 
     * @param comment コメント
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        // Returns the comment, which is null for an entry that has never had a comment set.
        return this.comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The URI is written first and the comment second, and the Parcel constructor must read
        // them in this same order.
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.comment);
    }

    public static final Parcelable.Creator<PhotoUploadEntry> CREATOR =
            new Parcelable.Creator<PhotoUploadEntry>() {
                @Override
                public PhotoUploadEntry createFromParcel(final Parcel source) {
                    return new PhotoUploadEntry(source);
                }

                @Override
                public PhotoUploadEntry[] newArray(final int size) {
                    return new PhotoUploadEntry[size];
                }
            };

    /** パーセル化オブジェクトからのコンストラクタ */
    public PhotoUploadEntry(final Parcel source) {
        // Uri's class loader is passed so the nested Parcelable can be resolved when it is
        // unparceled.
        this.uri = source.readParcelable(Uri.class.getClassLoader());
        this.comment = source.readString();
    }

}
