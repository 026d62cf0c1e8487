/*
 * Carries favorite data across Android Parcels: a like flag, a count, a title and a raw list of
 * users. Writing and reading both follow count, liked, title, users order.
 */
package jp.oblato.android.pelvetra.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * お気に入り情報
 */
public class FeedObjectFavoriteEntity implements Parcelable {

    private Boolean liked;

    private int count;

    private String title;

    private ArrayList users;

    public FeedObjectFavoriteEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        // Null and false both become 0, so a null flag reads back as false and never as null.
        dest.writeInt((liked == null) ? 0 : (liked ? 1 : 0));
        dest.writeString(title);
        dest.writeList(users);
    }

    public FeedObjectFavoriteEntity(Parcel source) {
        count = source.readInt();
        liked = source.readInt() == 1;
        title = source.readString();
        ClassLoader classLoader = FeedObjectFavoriteEntity.class.getClassLoader();
        // readArrayList uses this loader to rebuild any Parcelable elements that writeList stored
        // by their runtime type.
        users = source.readArrayList(classLoader);
    }

    public static final Parcelable.Creator<FeedObjectFavoriteEntity> CREATOR = new Creator<FeedObjectFavoriteEntity>() {

        @Override
        public FeedObjectFavoriteEntity createFromParcel(Parcel source) {
            return new FeedObjectFavoriteEntity(source);
        }

        @Override
        public FeedObjectFavoriteEntity[] newArray(int size) {
            return new FeedObjectFavoriteEntity[size];
        }
    };

}
