/*
 * A single photo entry that moves between Android components as a Parcelable. It is filled through
 * a Builder that writes straight into one MixiPhoto instance, through the static setLevel, or
 * through the Parcel constructor, and is read back through getters; only id is public.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel stores
 * values without names.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.pelvetra.entity.FeedLevelEntity;
import jp.oblato.entity.MixiPerson;

/**
 * 写真1枚.
 */
public class MixiPhoto implements Parcelable {

    public String id;
    private long timestamp;
    private int commentCount;
    private int favoriteCount;
    private String url;
    private String srcUrl;
    private String title;
    private MixiPerson owner;
    private String referenceTitle;
    private String objectType;
    /**
     * The Builder has no setter for this; only setLevel or the Parcel constructor fills it.
     */
    private FeedLevelEntity level;

    /**
     * Every field starts at its default, null or zero, and the Builder begins from this state.
     */
    public MixiPhoto() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, from id and timestamp through level;
     * reordering either side shifts every later value into the wrong field.
     */
    protected MixiPhoto(final Parcel in) {
        this.id = in.readString();
        this.timestamp = in.readLong();
        this.commentCount = in.readInt();
        this.favoriteCount = in.readInt();
        this.url = in.readString();
        this.srcUrl = in.readString();
        this.title = in.readString();
        // A nested Parcelable needs a class loader to find its class, so MixiPerson's own loader
        // is passed here.
        this.owner = in.readParcelable(MixiPerson.class.getClassLoader());
        this.referenceTitle = in.readString();
        this.objectType = in.readString();
        this.level = in.readParcelable(FeedLevelEntity.class.getClassLoader());
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Because it is static and the fields are not final, this can change the level of a photo that
     * has already been built.
     */
    public static void setLevel(final MixiPhoto photo, final FeedLevelEntity level) {
        photo.level = level;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getCommentCount() {
        return this.commentCount;
    }

    public final int getFavoriteCount() {
        return this.favoriteCount;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getSrcUrl() {
        return this.srcUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final MixiPerson getOwner() {
        return this.owner;
    }

    public final String getReferenceTitle() {
        return this.referenceTitle;
    }

    public final String getObjectType() {
        return this.objectType;
    }

    public final FeedLevelEntity getLevel() {
        return this.level;
    }

    /**
     * 組み立て中の写真はphotoで参照できる
     */
    public static final class Builder {
        /**
         * build() returns this same instance, so a setter called after build() still changes the
         * returned photo, and two build() calls give the same object.
         */
        public final MixiPhoto photo = new MixiPhoto();

        public void setId(final String id) {
            this.photo.id = id;
        }

        public void setTimestamp(final long timestamp) {
            this.photo.timestamp = timestamp;
        }

        public void setCommentCount(final int commentCount) {
            this.photo.commentCount = commentCount;
        }

        public void setFavoriteCount(final int favoriteCount) {
            this.photo.favoriteCount = favoriteCount;
        }

        public void setUrl(final String url) {
            this.photo.url = url;
        }

        public void setSrcUrl(final String srcUrl) {
            this.photo.srcUrl = srcUrl;
        }

        public void setTitle(final String title) {
            this.photo.title = title;
        }

        public void setOwner(final MixiPerson owner) {
            this.photo.owner = owner;
        }

        public void setReferenceTitle(final String referenceTitle) {
            this.photo.referenceTitle = referenceTitle;
        }

        public void setObjectType(final String objectType) {
            this.photo.objectType = objectType;
        }

        public MixiPhoto build() {
            return this.photo;
        }
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.favoriteCount);
        dest.writeString(this.url);
        dest.writeString(this.srcUrl);
        dest.writeString(this.title);
        // A null owner or level is written as a null marker and read back as null.
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.referenceTitle);
        dest.writeString(this.objectType);
        dest.writeParcelable(this.level, flags);
    }

    /**
     * The framework finds this public static CREATOR field to unparcel a MixiPhoto; newArray gives
     * a null-filled array of the requested size.
     */
    public static final Parcelable.Creator<MixiPhoto> CREATOR = new Parcelable.Creator<MixiPhoto>() {
        @Override
        public MixiPhoto createFromParcel(final Parcel in) {
            return new MixiPhoto(in);
        }

        @Override
        public MixiPhoto[] newArray(final int size) {
            return new MixiPhoto[size];
        }
    };
}
