/*
 * Immutable set of three strings for a level (an image URL, a description and a name) that can
 * pass through an Android Parcel. The fields are set once in either constructor and never changed.
 * The Parcel form writes them in image, description, name order. ProGuard's @KeepClassMembers
 * keeps the members from being removed or renamed.
 */
package jp.oblato.android.pelvetra.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * レベルの情報
 */
@KeepClassMembers
public class FeedLevelEntity implements Parcelable {

    private final String mImage;
    private final String mDescription;
    private final String mName;

    public FeedLevelEntity(String image, String description, String name) {
        this.mImage = image;
        this.mDescription = description;
        this.mName = name;
    }

    public static class Builder {}

    /**
     * 画像URLを返します。
     *
     * @return 画像URL
     */
    public String getImage() {
        return mImage;
    }

    /**
     * 説明文を返します。
     *
     * @return 説明文
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * レベル名を返します。
     *
     * @return レベル名
     */
    public String getName() {
        return mName;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three values are strings, so a changed order here or in the Parcel constructor would
        // not fail; it would silently swap values.
        dest.writeString(mImage);
        dest.writeString(mDescription);
        dest.writeString(mName);
    }

    public FeedLevelEntity(Parcel source) {
        mImage = source.readString();
        mDescription = source.readString();
        mName = source.readString();
    }

    /**
     * Needed by Parcel.readParcelable, as used for the level field of FeedEntity, to rebuild
     * instances.
     */
    public static final Parcelable.Creator<FeedLevelEntity> CREATOR = new Creator<FeedLevelEntity>() {

        @Override
        public FeedLevelEntity createFromParcel(Parcel source) {
            return new FeedLevelEntity(source);
        }

        @Override
        public FeedLevelEntity[] newArray(int size) {
            return new FeedLevelEntity[size];
        }

    };
}
