/*
 * Recent photos entry holding a list of profile albums, drawn with the RECENT_PHOTO renderer and
 * carrying no feed entity. The album list is parceled as a typed list and rebuilt with the album
 * CREATOR; the random unique ID is not parceled and changes on restore.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcel;

import java.util.List;
import java.util.UUID;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.entity.MixiProfileAlbum;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;

public class ProfileRecentPhotoItem implements ProfileContentItem {

    public static final Creator<ProfileRecentPhotoItem> CREATOR = new Creator<ProfileRecentPhotoItem>() {
        @Override
        public ProfileRecentPhotoItem createFromParcel(Parcel in) {
            return new ProfileRecentPhotoItem(in);
        }

        @Override
        public ProfileRecentPhotoItem[] newArray(int size) {
            return new ProfileRecentPhotoItem[size];
        }
    };

    private final List<MixiProfileAlbum> albums;
    private final int uniqueId = UUID.randomUUID().hashCode();

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public ProfileRecentPhotoItem(List<MixiProfileAlbum> albums) {
        this.albums = albums;
    }

    @Override
    public final ProfileRendererType getRendererType() {
        return ProfileRendererType.RECENT_PHOTO;
    }

    public final List<MixiProfileAlbum> getAlbums() {
        return albums;
    }

    public final int getUniqueId() {
        return uniqueId;
    }

    @Override
    public final <T extends MixiFeedEntity> T getFeedEntity() {
        return null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1, and createTypedArrayList reads that back as null,
        // so a null list survives the round trip.
        dest.writeTypedList(albums);
    }

    protected ProfileRecentPhotoItem(Parcel in) {
        albums = in.createTypedArrayList(MixiProfileAlbum.CREATOR);
    }
}
