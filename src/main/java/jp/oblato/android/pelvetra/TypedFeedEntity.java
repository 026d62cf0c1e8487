/*
 * Base for feed items built from a FeedEntity. The constructor copies user, text, comment and
 * favorite details into flat fields and keeps the source entity, while subclasses supply
 * selection, action, view type, layout and enabled state. Delete, report and share default to
 * allowed. The parcel holds the source entity plus five counters and flags, leaving the other
 * copied fields out.
 */
package jp.oblato.android.pelvetra;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.android.pelvetra.entity.FeedObjectCommentEntity;
import jp.oblato.android.pelvetra.entity.FeedObjectFavoriteEntity;

public abstract class TypedFeedEntity implements Parcelable {

    public String objectType;
    public String userId;
    private String userName;
    private String userSubtitle;
    public String userThumbnailUrl;

    public String summary;
    public long timestamp;
    public String message;
    public String linkUrl;

    public boolean commentable;
    public boolean favorited;
    public String favoriteUserName;
    public int commentCount;
    public int favoriteCount;
    public List<FeedObjectCommentEntity.RecentComment> recentComments;
    public boolean hidden;
    public FeedEntity feedEntity;
    long feedId;

    /**
     * Expects feedEntity, its user, feedObject, favorite and comment all to be non-null, as each
     * is dereferenced without a check.
     */
    public TypedFeedEntity(FeedEntity feedEntity) {
        this.userId = feedEntity.user.getId();
        this.userName = feedEntity.user.getDisplayName();
        // userThumbnailUrl stays null when the user has no profile thumbnail URL.
        if (feedEntity.user.getProfileThumbnailUrl() != null) {
            this.userThumbnailUrl = feedEntity.user.getProfileThumbnailUrl().toString();
        }
        this.summary = feedEntity.feedObject.summary;
        this.timestamp = feedEntity.timestamp;
        this.favorited = feedEntity.feedObject.favorite.isFavorited();
        this.favoriteCount = feedEntity.feedObject.favorite.count;
        this.commentable = feedEntity.feedObject.comment.commentable;
        this.commentCount = feedEntity.feedObject.comment.count;
        this.recentComments = feedEntity.feedObject.comment.recentComments;
        this.linkUrl = feedEntity.feedObject.linkUrl;
        this.message = feedEntity.feedObject.message;
        this.feedId = feedEntity.id;
        this.objectType = feedEntity.feedObject.objectType;
        this.userSubtitle = feedEntity.feedObject.userSubtitle;

        // Fall back to the first favoriting user's name when none is set
        FeedObjectFavoriteEntity favorite = feedEntity.feedObject.favorite;
        // This writes into the favorite object owned by feedEntity, so the fallback name is
        // visible to anyone else holding it. With userName null and entries for A then B, both
        // favorite.userName and favoriteUserName become A's display name.
        if (favorite.userName == null && favorite.entries != null && !favorite.entries.isEmpty()) {
            favorite.userName = favorite.entries.get(0).getUser().getDisplayName();
        }
        this.favoriteUserName = favorite.userName;
        this.hidden = false;
        this.feedEntity = feedEntity;
    }

    public abstract boolean isSelectable();

    public abstract void performAction(Context context);

    public abstract int getViewType();

    public abstract int getLayoutType();
    public abstract boolean isEnabled();

    @Override
    public int describeContents() {
        return 0;
    }

    public Class<?> getViewClass() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(feedEntity, flags);
        out.writeString(favoriteUserName);
        out.writeInt(commentable ? 1 : 0);
        out.writeInt(favorited ? 1 : 0);
        out.writeInt(commentCount);
        out.writeInt(favoriteCount);
    }

    public static final Creator<TypedFeedEntity> CREATOR = new TypedFeedEntityCreator();

    public String getUserName() {
        return userName;
    }

    public String getUserSubtitle() {
        return userSubtitle;
    }


    public boolean isDeletable() {
        return true;
    }

    public boolean isReportable() {
        return true;
    }

    public boolean isShareable() {
        return true;
    }

    /**
     * Static, so subclasses can hide it but not override it, and a call through the base class
     * always gets true.
     */
    public static boolean isSupported() {
        return true;
    }

}
