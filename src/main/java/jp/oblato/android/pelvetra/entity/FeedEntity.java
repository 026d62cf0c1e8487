/*
 * Holds one feed item (an id, a message, a creation time and three nested parcelables: actor,
 * object and level) for transport through Android Parcels. writeToParcel and the Parcel
 * constructor must use the same field order. The static block asks the shared Gson factory for its
 * instance as soon as the class loads.
 */
package jp.oblato.android.pelvetra.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.parse.MixiGsonFactory;
import jp.oblato.entity.MixiPerson;

public class FeedEntity implements Parcelable {

    // Gson を事前に用意しておく
    static {
        // The returned value is not kept; the call runs once, when the class is initialized.
        MixiGsonFactory.getInstance().getGson();
    }

    private long feedId;
    public MixiPerson actor;
    public FeedObjectEntity object;
    private long createdAt;
    public FeedLevelEntity level;
    private String message;

    public FeedEntity() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order is long, string, long, then the three parcelables, and the Parcel constructor
        // reads in exactly this order.
        dest.writeLong(feedId);
        dest.writeString(message);
        dest.writeLong(createdAt);
        dest.writeParcelable(actor, flags);
        dest.writeParcelable(object, flags);
        dest.writeParcelable(level, flags);
    }

    public static final Parcelable.Creator<FeedEntity> CREATOR = new Creator<FeedEntity>() {

        @Override
        public FeedEntity createFromParcel(Parcel source) {
            return new FeedEntity(source);
        }

        @Override
        public FeedEntity[] newArray(int size) {
            return new FeedEntity[size];
        }

    };

    public FeedEntity(Parcel source) {
        feedId = source.readLong();
        message= source.readString();
        createdAt = source.readLong();
        // Each nested object is read with its own class's loader so its CREATOR can be found; a
        // null written above reads back as null.
        actor = source.readParcelable(MixiPerson.class.getClassLoader());
        object = source.readParcelable(FeedObjectEntity.class.getClassLoader());
        level = source.readParcelable(FeedLevelEntity.class.getClassLoader());
    }

}
