/*
 * Carries a comment summary for a feed object across Android Parcels: a total count, a flag for
 * more comments and a list of recent comments. Each recent comment holds its own actor, text and
 * time and parcels itself. The outer class therefore writes the list as a typed list and rebuilds
 * it with the nested CREATOR.
 */
package jp.oblato.android.pelvetra.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * コメントの情報
 */
public class FeedObjectCommentEntity implements Parcelable {

    /**
     * Stored apart from the list, so nothing here ties it to comments.size().
     */
    private int count;

    private boolean hasMore;

    private ArrayList<RecentComment> comments;

    public FeedObjectCommentEntity() {
    }

    public static class RecentComment implements Parcelable {

        private FeedActorEntity actor;
        private String text;
        private long createdAt;

        public RecentComment() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as text, time, actor; the Parcel constructor below reads in the same order.
            dest.writeString(text);
            dest.writeLong(createdAt);
            dest.writeParcelable(actor, flags);
        }

        public RecentComment(Parcel source) {
            text = source.readString();
            createdAt = source.readLong();
            actor = source.readParcelable(FeedActorEntity.class.getClassLoader());
        }

        public static final Parcelable.Creator<RecentComment> CREATOR = new Creator<RecentComment>() {

            @Override
            public RecentComment createFromParcel(Parcel source) {
                return new RecentComment(source);
            }

            @Override
            public RecentComment[] newArray(int size) {
                return new RecentComment[size];
            }

        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        // The boolean goes out as 1 or 0 and reads back as true only for 1.
        dest.writeInt(hasMore ? 1 : 0);
        // A null list is written as length -1 and comes back as null from createTypedArrayList; an
        // empty list comes back empty.
        dest.writeTypedList(comments);
    }

    public FeedObjectCommentEntity(Parcel source) {
        count = source.readInt();
        hasMore = source.readInt() == 1;
        comments = source.createTypedArrayList(RecentComment.CREATOR);
    }

    public static final Parcelable.Creator<FeedObjectCommentEntity> CREATOR = new Creator<FeedObjectCommentEntity>() {

        @Override
        public FeedObjectCommentEntity createFromParcel(Parcel source) {
            return new FeedObjectCommentEntity(source);
        }

        @Override
        public FeedObjectCommentEntity[] newArray(int size) {
            return new FeedObjectCommentEntity[size];
        }

    };
}
