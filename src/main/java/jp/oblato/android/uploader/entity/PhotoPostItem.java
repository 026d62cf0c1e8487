/*
 * Describes a photo upload: the entries, the target album and owner, optional details for a new
 * album, a caption, and ids that are filled in after creation. The entry count is fixed at
 * construction and decides what createIntent opens: a web album page when there is more than one
 * entry, otherwise the detail screen for the single photo. getAlbumId prefers an album recorded
 * through setCreatedAlbum over the constructor's album id. The parcel carries every field except
 * createdAlbum, in a fixed order that the parcel constructor mirrors.
 */
package jp.oblato.android.uploader.entity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.photo.PhotoEntryDetailActivity;
import jp.oblato.android.app.photo.PhotoUploadEntry;
import jp.oblato.android.util.WebIntentUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;

public class PhotoPostItem extends BasePostItem {
    @Override
    public int describeContents() {
        return 0;
    }

    private String caption;
    private final ArrayList<PhotoUploadEntry> entries;
    private final String albumId;
    private final String ownerId;
    /**
     * Starts as null and is assigned by setPhotoId. The single-entry branch of createIntent uses
     * it to address the photo.
     */
    private String photoId;
    private final NewAlbumInfo albumInfo;
    /**
     * Taken from entries.size() at construction and parceled on its own, so it does not follow
     * later changes to the list that getEntries returns.
     */
    private final int entryCount;

    public PhotoPostItem(ArrayList<PhotoUploadEntry> entries, String albumId, String ownerId, NewAlbumInfo albumInfo) {
        super();
        this.entries = entries;
        this.entryCount = entries.size();
        this.albumId = albumId;
        this.ownerId = ownerId;
        this.albumInfo = albumInfo;
        this.photoId = null;
        this.caption = ownerId;
    }

    public PhotoPostItem(Parcel in) {
        super(in);
        // createTypedArrayList mirrors writeTypedList. The reads must keep writeToParcel's order:
        // entries, entryCount, albumId, ownerId, albumInfo, caption, photoId.
        this.entries = in.createTypedArrayList(PhotoUploadEntry.CREATOR);
        this.entryCount = in.readInt();
        this.albumId = in.readString();
        this.ownerId = in.readString();
        this.albumInfo = in.readParcelable(NewAlbumInfo.class.getClassLoader());
        this.caption = in.readString();
        this.photoId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(entries);
        out.writeInt(this.entryCount);
        out.writeString(this.albumId);
        out.writeString(this.ownerId);
        out.writeParcelable(this.albumInfo, flags);
        out.writeString(this.caption);
        out.writeString(this.photoId);
    }

    @Override
    public String getText() {
        return caption;
    }

    public NewAlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public ArrayList<PhotoUploadEntry> getEntries() {
        return entries;
    }

    /**
     * A non-null createdAlbum wins over the constructor's albumId. createdAlbum is not parceled,
     * so a copy rebuilt from a parcel falls back to albumId.
     */
    public String getAlbumId() {
        final String createdAlbum = getCreatedAlbum();
        if (createdAlbum != null) {
            return createdAlbum;
        }
        return albumId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Uses the ownerId parameter throughout, not the field that getOwnerId returns.
     */
    @Override
    public Intent createIntent(Context context, String ownerId) {
        // Only counts above one take the album route. With 0 or 1 entries the photo detail screen
        // opens instead.
        if (entryCount > 1) {
            final String albumId = getAlbumId();
            final MixiAnalyticFrom from = MixiAnalyticFrom.APP_NOTIFICATION_POST_COMPLETE;
            final Uri uri;
            // The "@default" id selects the default-album page, which needs only owner_id. Any
            // other id is sent as album_id together with owner_id.
            if ("@default".equals(albumId)) {
                uri = Uri.parse("https://photo.sns.example/view_default_album.pl").buildUpon()
                        .appendQueryParameter("owner_id", ownerId).build();
            } else {
                uri = Uri.parse("https://photo.sns.example/view_album.pl").buildUpon()
                        .appendQueryParameter("album_id", albumId).appendQueryParameter("owner_id", ownerId).build();
            }
            return WebIntentUtils.createNewTaskIntent(context, uri, from);
        }
        // Builds a PHOTO resource id from the ownerId argument and photoId. photoId stays null
        // unless setPhotoId or a parcel supplied it. The false argument is passed straight on to
        // PhotoEntryDetailActivity.createIntent.
        return PhotoEntryDetailActivity.createIntent(context,
                new FeedResourceId(ResourceType.PHOTO, ownerId, this.photoId), false);
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Album made for this post by the uploader. Kept only while the item is in memory; it is not
     * written to the parcel.
     */
    private String createdAlbum;

    public String getCreatedAlbum() {
        return createdAlbum;
    }

    /**
     * A non-null value redirects getAlbumId, and therefore the multi-entry intent, to this album.
     * It is lost if the item is parceled.
     */
    public void setCreatedAlbum(String createdAlbum) {
        this.createdAlbum = createdAlbum;
    }

    public static final Parcelable.Creator<PhotoPostItem> CREATOR = new Parcelable.Creator<PhotoPostItem>() {
        @Override
        public PhotoPostItem createFromParcel(Parcel in) {
            return new PhotoPostItem(in);
        }

        @Override
        public PhotoPostItem[] newArray(int size) {
            return new PhotoPostItem[size];
        }
    };

    /**
     * 作成するアルバムに関する情報を保持するクラス
     */
    public static class NewAlbumInfo implements Parcelable {
        private final String title;
        private final String description;
        private final String privacy;
        private final String location;
        private final String date;

        public NewAlbumInfo(String title, String description, String privacy, String location, String date) {
            super();
            this.title = title;
            this.description = description;
            this.privacy = privacy;
            this.location = location;
            this.date = date;
        }

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public String getLocation() {
            return location;
        }

        public String getTitle() {
            return title;
        }

        public String getPrivacy() {
            return privacy;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes title, description, privacy, location and date, the order the protected Parcel
         * constructor reads. All five are strings written with writeString, so null values survive
         * the round trip.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.title);
            out.writeString(this.description);
            out.writeString(this.privacy);
            out.writeString(this.location);
            out.writeString(this.date);
        }

        protected NewAlbumInfo(Parcel in) {
            this.title = in.readString();
            this.description = in.readString();
            this.privacy = in.readString();
            this.location = in.readString();
            this.date = in.readString();
        }

        public static final Creator<NewAlbumInfo> CREATOR = new Creator<NewAlbumInfo>() {
            @Override
            public NewAlbumInfo createFromParcel(Parcel source) {
                return new NewAlbumInfo(source);
            }

            @Override
            public NewAlbumInfo[] newArray(int size) {
                return new NewAlbumInfo[size];
            }
        };

    }
}
