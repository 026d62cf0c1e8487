/*
 * Carries a list of feed entities plus one separate entity across a Parcel, such as a Bundle or
 * Intent extra. writeToParcel writes the list and then the entity, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two methods must change
 * together.
 */
package jp.oblato.android.app.home.pelvetra.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;

public class PelveTraFeedEntityCollection implements Parcelable {

    private ArrayList<PelveTraFeedEntity> feeds;
    private PelveTraFeedEntity entity;

    public PelveTraFeedEntityCollection() {
    }

    protected PelveTraFeedEntityCollection(Parcel in) {
        // feeds is a fresh list on the restoring side, so a restored collection never returns null
        // from getFeeds.
        feeds = new ArrayList<>();
        in.readList(feeds, PelveTraFeedEntity.class.getClassLoader());
        entity = in.readParcelable(PelveTraFeedEntity.class.getClassLoader());
    }

    public static final Creator<PelveTraFeedEntityCollection> CREATOR =
            new Creator<PelveTraFeedEntityCollection>() {
                @Override
                public PelveTraFeedEntityCollection createFromParcel(Parcel in) {
                    return new PelveTraFeedEntityCollection(in);
                }

                @Override
                public PelveTraFeedEntityCollection[] newArray(int size) {
                    return new PelveTraFeedEntityCollection[size];
                }
            };

    public PelveTraFeedEntity getEntity() {
        return entity;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this collection.
     */
    public List<PelveTraFeedEntity> getFeeds() {
        return feeds;
    }

    public void setEntity(PelveTraFeedEntity entity) {
        this.entity = entity;
    }

    public void setFeeds(ArrayList<PelveTraFeedEntity> feeds) {
        this.feeds = feeds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(feeds);
        dest.writeParcelable(entity, flags);
    }

}
