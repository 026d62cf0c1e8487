/*
 * Comment post item for photo albums. It accepts only ALBUM resource ids, which the base class's
 * checked constructor enforces through getResourceTypes, and it parcels exactly the base class's
 * fields.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import jp.oblato.api.FeedResourceId;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;

public class PhotoAlbumCommentPostItem extends PelveTraEntityCommentPostItem {

    public PhotoAlbumCommentPostItem(FeedResourceId resourceId, String content, String extra, MixiPersonCompat author)
        throws InvalidResourceTypeException {
        // Throws InvalidResourceTypeException when resourceId's type is not ALBUM.
        super(resourceId, content, extra, author);
    }

    public PhotoAlbumCommentPostItem(Parcel in) {
        super(in);
    }

    @Override
    public List<ResourceType> getResourceTypes() {
        return SUPPORTED_TYPES;
    }

    /**
     * Kept static so the list exists before any instance is built, because the base constructor
     * reads it before this class's instance fields are initialised.
     */
    private static final List<ResourceType> SUPPORTED_TYPES = Collections.singletonList(ResourceType.ALBUM);

    public static final Parcelable.Creator<PhotoAlbumCommentPostItem> CREATOR = new Parcelable.Creator<PhotoAlbumCommentPostItem>() {
        @Override
        public PhotoAlbumCommentPostItem createFromParcel(Parcel in) {
            return new PhotoAlbumCommentPostItem(in);
        }

        @Override
        public PhotoAlbumCommentPostItem[] newArray(int size) {
            return new PhotoAlbumCommentPostItem[size];
        }
    };
}
