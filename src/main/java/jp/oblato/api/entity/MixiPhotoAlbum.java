/*
 * Models a photo album entry: an identity fixed at construction (owner id, album key and a
 * FeedResourceId built from them) plus mutable display fields, and carries all of it through a
 * Parcel. Instances are usually assembled with the nested PhotoAlbumBuilder. It gathers values,
 * picks the album key, creates the album, and then copies every gathered field in through the
 * setters while clearing owner, photos and level. writeToParcel and the Parcel constructor must
 * keep the same field order, because fields are read back purely by position.
 */
package jp.oblato.api.entity;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.oblato.android.pelvetra.entity.FeedLevelEntity;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.R;
import jp.oblato.api.ResourceType;
import jp.oblato.entity.MixiPerson;

public class MixiPhotoAlbum implements Parcelable {
    /**
     * Resource type used for every FeedResourceId this class builds from an owner id and album
     * key.
     */
    public static final ResourceType ALBUM_TYPE = ResourceType.ALBUM;

    public static final Parcelable.Creator<MixiPhotoAlbum> CREATOR =
            new Creator<MixiPhotoAlbum>() {
                @Override
                public MixiPhotoAlbum createFromParcel(Parcel source) {
                    return new MixiPhotoAlbum(source);
                }

                @Override
                public MixiPhotoAlbum[] newArray(int size) {
                    return new MixiPhotoAlbum[size];
                }
            };

    /**
     * Combines the album type, owner id and album key; it is null for albums made through
     * buildEmpty.
     */
    private final FeedResourceId resourceId;
    private final String parentId;

    private final String albumKey;
    private String title;
    private String dateLabel;
    private String coverUrl;
    private String linkUrl;
    /**
     * Boxed so that an unset count stays null and is distinct from zero; toString shows it only
     * when it is non-negative.
     */
    private Integer count;

    private String subtitle;
    private String description;
    private String summary;
    /**
     * Boxed like count; the builder leaves it null when no position was given.
     */
    private Integer position;
    private Date createdDate;
    private String location;
    private MixiPerson owner;
    private ArrayList<MixiPhoto> photos;
    private FeedLevelEntity level;

    /**
     * @param albumKey
     *            アルバム識別ID
     */
    public MixiPhotoAlbum(String ownerId, String albumKey) {
        this.parentId = ownerId;
        this.albumKey = albumKey;

        this.resourceId = new FeedResourceId(ALBUM_TYPE, ownerId, albumKey);
    }

    /**
     * Leaves all three identity fields null; it is reached through buildEmpty, so such albums have
     * no key and no resource id.
     */
    private MixiPhotoAlbum() {
        resourceId = null;
        parentId = null;
        albumKey = null;
    }

    public final String getAlbumKey() {
        return albumKey;
    }

    public final Integer getCount() {
        return count;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDateLabel() {
        return dateLabel;
    }

    public final void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void clearLevel() {
        this.level = null;
    }

    public final void setCount(Integer count) {
        this.count = count;
    }

    public final void setPosition(Integer position) {
        this.position = position;
    }

    public final void clearOwner() {
        this.owner = null;
    }

    public final void clearPhotos() {
        this.photos = null;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public final String toString() {
        // Shows the count only when the album has a key and a non-negative count. A title "Trip"
        // with count 12 gives "Trip (12)", while a null or negative count returns the title alone,
        // which may itself be null.
        if (albumKey != null && count != null && count >= 0) {
            return String.format(Locale.getDefault(), "%s (%d)", title, count);
        }
        return title;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly. count and position go through
        // writeValue so that a null survives, and createdDate is written as a Serializable, which
        // also carries null.
        dest.writeString(parentId);
        dest.writeString(albumKey);
        // Written with flags 0 rather than the caller's flags, unlike owner and level.
        dest.writeParcelable(resourceId, 0);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(summary);
        dest.writeString(location);
        dest.writeString(coverUrl);
        dest.writeString(linkUrl);
        dest.writeString(dateLabel);
        dest.writeSerializable(createdDate);
        dest.writeValue(count);
        dest.writeValue(position);
        dest.writeParcelable(owner, flags);
        // A null photos list is recorded as absent by writeTypedList and is read back as null.
        dest.writeTypedList(photos);
        dest.writeParcelable(level, flags);
    }

    /**
     * Reads fields back in the same order writeToParcel wrote them; the casts rely on the written
     * values having been a Date and Integers, or nulls.
     */
    public MixiPhotoAlbum(Parcel in) {
        this.parentId = in.readString();
        this.albumKey = in.readString();
        this.resourceId = in.readParcelable(FeedResourceId.class.getClassLoader());
        this.title = in.readString();
        this.subtitle = in.readString();
        this.description = in.readString();
        this.summary = in.readString();
        this.location = in.readString();
        this.coverUrl = in.readString();
        this.linkUrl = in.readString();
        this.dateLabel = in.readString();
        this.createdDate = (Date) in.readSerializable();
        this.count = (Integer) in.readValue(Integer.class.getClassLoader());
        this.position = (Integer) in.readValue(Integer.class.getClassLoader());
        this.owner = in.readParcelable(MixiPerson.class.getClassLoader());
        this.photos = in.createTypedArrayList(MixiPhoto.CREATOR);
        this.level = in.readParcelable(FeedLevelEntity.class.getClassLoader());
    }


    /**
     * Gathers album values in any order before build or buildEmpty creates the album. Nothing is
     * reset after building, so one builder can produce several albums that get the same values.
     */
    public static final class PhotoAlbumBuilder {
        private String parentId;
        private Resources resources;

        /**
         * -1 marks count and position as unset, so they are not applied to the album; a real value
         * of -1 therefore cannot pass through the builder.
         */
        private int count = -1;
        private int position = -1;

        private String dateLabel;
        private String coverUrl;
        private String title;
        private String subtitle;
        private String description;
        private String summary;
        private String linkUrl;
        private String location;
        private String albumKey;
        private boolean useDefaultAlbumName;
        private Date createdDate;

        /**
         * Resources is read only in applyTo, and only when setDefaultAlbumName has been called.
         */
        public PhotoAlbumBuilder(Resources resources) {
            if (resources == null) {
                return;
            }
            this.resources = resources;
        }

        /**
         * Copies every gathered field onto the album, nulls included, so builder values replace
         * whatever the album held. Owner, photos and level are reset to null on each call, because
         * the builder cannot set them.
         */
        private void applyTo(MixiPhotoAlbum album) {
            album.setSubtitle(subtitle);
            album.setDescription(description);
            album.setSummary(summary);
            album.setLocation(location);
            album.setCoverUrl(coverUrl);
            album.setLinkUrl(linkUrl);
            album.setDateLabel(dateLabel);
            album.setCreatedDate(createdDate);
            // The default flag overrides any title that was set, replacing it with the localized
            // default album name taken from resources.
            if (useDefaultAlbumName) {
                album.setTitle(resources.getString(R.string.photo_default_album_name));
            } else {
                album.setTitle(title);
            }

            // For example, with no setCount call the count stays -1 and the album's count stays
            // null, so toString shows only the title.
            if (count != -1) {
                album.setCount(count);
            }
            if (position != -1) {
                album.setPosition(position);
            }
            album.clearOwner();
            album.clearPhotos();
            album.clearLevel();
        }

        public final MixiPhotoAlbum build() {
            final String parentId;
            if (this.parentId == null) {
                parentId = null;
            } else {
                parentId = this.parentId;
            }
            // When the default name is requested, the key becomes the literal "@default" and any
            // key given to setAlbumKey is ignored; otherwise the set key is used, which may be
            // null.
            MixiPhotoAlbum photoAlbum = new MixiPhotoAlbum(parentId, useDefaultAlbumName ? "@default" : albumKey);
            applyTo(photoAlbum);
            return photoAlbum;
        }

        /**
         * Applies the same values to an album whose parent id, key and resource id are null;
         * because it has no key, toString on it returns just the title.
         */
        public final MixiPhotoAlbum buildEmpty() {
            MixiPhotoAlbum photoAlbum = new MixiPhotoAlbum();
            applyTo(photoAlbum);
            return photoAlbum;
        }

        /**
         * Takes epoch milliseconds and wraps them in a Date at once.
         */
        public final void setCreatedDate(long createdDate) {
            this.createdDate = new Date(createdDate);
        }

        public final void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public final void setAlbumKey(String albumKey) {
            this.albumKey = albumKey;
        }

        /**
         * One-way: nothing in the builder turns the default name off again.
         */
        public final void setDefaultAlbumName() {
            useDefaultAlbumName = true;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final void setPosition(int position) {
            this.position = position;
        }

        public final void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public final void setLocation(String location) {
            this.location = location;
        }

        public final void setSummary(String summary) {
            this.summary = summary;
        }

        public final void setDescription(String description) {
            this.description = description;
        }

        public final void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setDateLabel(String dateLabel) {
            this.dateLabel = dateLabel;
        }

        public final void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
