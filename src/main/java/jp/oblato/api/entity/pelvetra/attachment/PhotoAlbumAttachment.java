/*
 * Describes a photo album that was created or updated. It holds an int default-album flag and a
 * nested PhotoAlbum with a photo count, a cover photo and the list of photos. Both classes are
 * Parcelable. The outer class writes its flag and then the album. The album writes count, cover
 * and then the list. Each Parcel constructor reads back in that same order. All fields are final
 * and are assigned only in those constructors.
 */
package jp.oblato.api.entity.pelvetra.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.entity.pelvetra.object.PhotoFeedObject;

import proguard.annotation.KeepClassMembers;

/**
 * フォトアルバム 作成/更新 時の添付ファイル
 */
@KeepClassMembers
public class PhotoAlbumAttachment implements Parcelable {

    /**
     * Only values above zero mean the default album. For example, 1 gives true from isDefault,
     * while 0 or -1 give false.
     */
    private final int mIsDefault;

    private final PhotoAlbum mPhoto;

    /**
     * true : このメンバーのデフォルトアルバム
     * false : デフォルトアルバムではない
     *
     * @return mIsDefault
     */
    public boolean isDefault() {
        return mIsDefault > 0;
    }

    /**
     * アルバム情報を取得する
     *
     * @return PhotoAlbum
     */
    public PhotoAlbum getPhoto() {
        return mPhoto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIsDefault);
        // The album is written as a nested parcelable with the same flags. A null album becomes a
        // null marker and reads back as null.
        dest.writeParcelable(this.mPhoto, flags);
    }


    protected PhotoAlbumAttachment(Parcel in) {
        this.mIsDefault = in.readInt();
        this.mPhoto = in.readParcelable(PhotoAlbum.class.getClassLoader());
    }

    public static final Creator<PhotoAlbumAttachment> CREATOR = new Creator<PhotoAlbumAttachment>() {

        @Override
        public PhotoAlbumAttachment createFromParcel(Parcel source) {
            return new PhotoAlbumAttachment(source);
        }

        @Override
        public PhotoAlbumAttachment[] newArray(int size) {
            return new PhotoAlbumAttachment[size];
        }
    };

    /**
     * Photoオブジェクト
     */
    @KeepClassMembers
    public static class PhotoAlbum implements Parcelable {
        /**
         * Stored separately from the list, so nothing here keeps it equal to the list's size.
         */
        private final int count;
        private final PhotoFeedObject cover;
        private final List<PhotoFeedObject> list;

        public int getCount() {
            return count;
        }

        public PhotoFeedObject getCover() {
            return cover;
        }

        public List<PhotoFeedObject> getList() {
            return list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.count);
            dest.writeParcelable(this.cover, flags);
            // writeList records each element along with its type. A null list is written as a
            // length of -1.
            dest.writeList(this.list);

        }

        protected PhotoAlbum(Parcel in) {
            this.count = in.readInt();
            this.cover = in.readParcelable(PhotoFeedObject.class.getClassLoader());
            // readList adds into a list that already exists, so a fresh ArrayList is created
            // first. If the written list was null, nothing is added and the field ends up as an
            // empty list rather than null.
            this.list = new ArrayList<PhotoFeedObject>();
            in.readList(this.list, PhotoFeedObject.class.getClassLoader());
        }

        public static final Creator<PhotoAlbum> CREATOR = new Creator<PhotoAlbum>() {
            @Override
            public PhotoAlbum createFromParcel(Parcel source) {
                return new PhotoAlbum(source);
            }

            @Override
            public PhotoAlbum[] newArray(int size) {
                return new PhotoAlbum[size];
            }
        };
    }
}
