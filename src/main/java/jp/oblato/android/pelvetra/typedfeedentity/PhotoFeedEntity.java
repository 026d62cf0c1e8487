/*
 * Adapts a photo or album feed entry for display and tapping. The constructor copies the title,
 * content, album name, actor and level from the FeedEntity. It then reads the chunk fields from
 * extraJson and collects a display URL and a link URL for each image, keeping the two lists
 * index-aligned. chunkFeedType steers isEnabled, performAction and getViewClass: "append_photo"
 * opens a single-photo detail screen, "new_album" opens an album screen built by buildAlbum with
 * the recent comments, and any other value opens getUserSubtitle() as a web URL. The reference
 * title and resource ID are parsed on demand from referenceJson.
 */
package jp.oblato.android.pelvetra.typedfeedentity;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.app.photo.PhotoEntryDetailActivity;
import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.entity.FeedActorEntity;
import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.android.pelvetra.entity.FeedLevelEntity;
import jp.oblato.android.pelvetra.entity.FeedObjectCommentEntity;
import jp.oblato.android.pelvetra.entity.FeedObjectEntity;
import jp.oblato.android.util.WebIntentUtils;
import jp.oblato.api.ResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.client.ApiStringUtils;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.api.entity.MixiPhoto;
import jp.oblato.api.entity.MixiPhotoAlbum;
import jp.oblato.entity.MixiPerson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写真・アルバムのFEED
 */
public class PhotoFeedEntity extends TypedFeedEntity {
    /** アルバム名 */
    private final String albumName;
    /** タイトル */
    public final String title;
    /** サブタイトル */
    public final String subtitle;
    /** 投稿者 */
    public final MixiPerson actor;
    /** 追加された写真の表示用URL */
    public ArrayList<String> photoSrcUrls;
    /** 追加された写真のURL */
    public ArrayList<String> photoUrls;
    /** チャンクフィードの種類 */
    public String chunkFeedType;
    /** チャンクの対象ID */
    private String chunkTargetId;
    /** チャンクの件数 */
    public int chunkSize;
    /** 写真が1枚か? */
    private boolean singlePhoto;
    /** 公開レベル */
    private FeedLevelEntity level;

    /**
     * Every JSON read below sits in its own try block, so a missing or malformed key leaves only
     * that field at its default (null for strings, 0 for chunkSize) while the other fields are
     * still filled.
     */
    public PhotoFeedEntity(final FeedEntity feedEntity) {
        super(feedEntity);
        this.title = feedEntity.feedObject.title;
        this.subtitle = feedEntity.feedObject.content;
        this.albumName = feedEntity.feedObject.name;
        this.actor = feedEntity.actor;
        this.level = feedEntity.level;

        // If extraJson fails to parse, json stays null and all three chunk fields keep their
        // defaults; a null chunkFeedType later sends performAction to its web fallback.
        JSONObject json = null;
        try {
            json = new JSONObject(feedEntity.feedObject.extraJson);
        } catch (final JSONException ignore) {
        }
        if (json != null) {
            try {
                this.chunkFeedType = json.getString("chunk_feed_type");
            } catch (final JSONException ignore) {
            }
            try {
                this.chunkTargetId = json.getString("chunk_target_id");
            } catch (final JSONException ignore) {
            }
            try {
                this.chunkSize = json.getInt("chunk_size");
            } catch (final JSONException ignore) {
            }
        }

        final ArrayList<String> photos = feedEntity.feedObject.imageJsons;
        // With no images both URL lists stay null, and performAction and buildAlbum check for that
        // before reading them.
        if (photos != null && photos.size() != 0) {
            // 写真が1枚ならtrue
            this.singlePhoto = photos.size() < 2;
            this.photoSrcUrls = new ArrayList<String>();
            this.photoUrls = new ArrayList<String>();
            for (final String json2 : photos) {
                try {
                    // An image lacking either needed key throws here and is skipped as a whole, so
                    // the two lists only grow together and index i in each refers to the same
                    // image; with one image both lists receive the same "url" value.
                    json = new JSONObject(json2);
                    // 複数枚の場合は「src」プロパティを、1枚の場合は「url」プロパティを取得
                    final String src = json.getString(this.singlePhoto ? "url" : "src");
                    final String url = json.getString("url");
                    if (src != null) {
                        this.photoSrcUrls.add(src);
                        this.photoUrls.add(url);
                    }
                } catch (final JSONException ignore) {
                }
            }
        }
    }

    @Override
    public final int getViewType() {
        // Fixed view type for every photo feed, whatever chunkFeedType holds.
        return 4;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final int getLayoutType() {
        return 2000;
    }

    @Override
    public final boolean isEnabled() {
        // Only a "new_album" chunk is reported as disabled; a missing chunk type counts as
        // enabled.
        if ("new_album".equals(this.chunkFeedType)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void performAction(final Context context) {
        // linkUrl is handed to the detail screen as the entry ID, and the photo carries the feed's
        // timestamp, counts, title and level.
        if ("append_photo".equals(this.chunkFeedType)) {
            final String id = this.linkUrl;
            final MixiPhoto.Builder builder = MixiPhoto.builder();
            builder.setTimestamp(this.timestamp);
            builder.setCommentCount(this.commentCount);
            builder.setFavoriteCount(this.favoriteCount);
            // Only the first collected photo is put on the builder; with no images the URL fields
            // are left unset.
            if (this.photoUrls != null) {
                builder.setUrl(this.photoUrls.get(0));
            }
            if (this.photoSrcUrls != null) {
                builder.setSrcUrl(this.photoSrcUrls.get(0));
            }
            builder.setTitle(this.title);
            // The owner is set only when the wrapped entity and its actor are both present.
            if (this.feedEntity != null && this.feedEntity.actor != null) {
                builder.setOwner(this.feedEntity.actor);
            }
            // Empty string when referenceJson is missing or unparseable, see getReferenceTitle.
            builder.setReferenceTitle(getReferenceTitle());
            builder.setObjectType(this.objectType);
            // The level is copied through the static setter onto the photo being built, before
            // builder.photo is passed to the intent.
            MixiPhoto.setLevel(builder.photo, level);
            context.startActivity(PhotoEntryDetailActivity
                    .createIntent(context, id, builder.photo));
        } else if ("new_album".equals(this.chunkFeedType)) {
            openAlbum(context);
        } else {
            // Any other chunk type, including none, opens getUserSubtitle() as a web URL.
            final Uri uri = Uri.parse(getUserSubtitle());
            WebIntentUtils.openUrl(context, uri, 0, null);
        }
    }

    /** チャンクフィードのアルバムを開く */
    public final void openAlbum(final Context context) {
        // Converts recentComments into API comment objects with a null ID, then opens the album
        // screen with buildAlbum(). A ResourceIdFormatException from parsing linkUrl is logged and
        // no screen is started.
        try {
            MixiFeedEntityComment[] comments = null;
            // When recentComments is null the album screen gets null comments; an empty list gives
            // an empty array instead.
            if (this.recentComments != null) {
                final List<MixiFeedEntityComment> feedComments =
                    new ArrayList<MixiFeedEntityComment>(
                        this.recentComments.size());
                for (final FeedObjectCommentEntity.RecentComment oc : this.recentComments) {
                    // If building this comment or its author throws MalformedURLException, only
                    // this comment is dropped and the loop goes on.
                    try {
                        final MixiFeedEntityComment.Builder commentBuilder =
                            new MixiFeedEntityComment.Builder().setId((String) null)
                                .setBody(oc.body).setCreatedAt(oc.createdAt);
                        final FeedActorEntity actor = oc.actor;
                        if (actor != null) {
                            final MixiPerson.Builder personBuilder =
                                new MixiPerson.Builder();
                            personBuilder.userId = actor.userId;
                            personBuilder.id = actor.id;
                            personBuilder.setDisplayName(actor.displayName);
                            if (actor.profileImageUrl != null) {
                                // A profile URL such as ".../12m.jpg" becomes ".../12.jpg"; every
                                // occurrence of "m.jpg" is replaced, and a null URL leaves the
                                // image unset.
                                personBuilder.setProfileImageUrl(actor.profileImageUrl.replace("m.jpg", ".jpg"));
                            }
                            commentBuilder.setAuthor(personBuilder.build());
                        }
                        feedComments.add(commentBuilder.comment);
                    } catch (final MalformedURLException ignore) {
                    }
                }
                comments =
                    feedComments.toArray(new MixiFeedEntityComment[0]);
            }
            if (comments != null) {
                context.startActivity(PhotoAlbumDetailActivity.createIntent(context,
                        buildAlbum(), comments));
            } else {
                context.startActivity(PhotoAlbumDetailActivity.createIntent(context,
                        buildAlbum(), null));
            }
        } catch (final ResourceIdFormatException e) {
            Log.e("PhotoFeedEntity", new StringBuilder("")
                .append(
                        "The resource ID string returned by the API seems of an invalid format : ")
                .append(this.linkUrl).toString(), e);
        }
    }

    /**
     * Builds the album from the feed fields; ResourceId.parse(linkUrl) throws
     * ResourceIdFormatException for a malformed ID, and openAlbum catches it.
     */
    private MixiPhotoAlbum buildAlbum() throws ResourceIdFormatException {
        final MixiPhotoAlbum.Builder builder = MixiPhotoAlbum.builder();
        builder.resourceId = ResourceId.parse(this.linkUrl);
        builder.title = this.title;
        builder.description = this.subtitle;
        builder.url = getUserSubtitle();
        builder.name = this.albumName;
        builder.setTimestamp(this.timestamp);
        builder.commentCount = this.commentCount;
        builder.owner = this.actor;

        final List<MixiPhoto> images =
            new ArrayList<MixiPhoto>(this.photoSrcUrls == null ? 0 : this.photoSrcUrls.size());
        // Pairs display and link URLs by index up to the shorter list, e.g. 3 src and 3 url
        // entries give 3 photos; null lists give an empty photo list.
        for (int i = 0; this.photoSrcUrls != null && this.photoUrls != null
                && i < this.photoSrcUrls.size()
                && i < this.photoUrls.size(); i++) {
            final MixiPhoto.Builder photoBuilder = new MixiPhoto.Builder();
            photoBuilder.setSrcUrl(this.photoSrcUrls.get(i));
            photoBuilder.setUrl(this.photoUrls.get(i));
            final MixiPhoto photo = photoBuilder.photo;
            images.add(photo);
        }
        builder.photos = images;
        builder.level = this.level;
        return builder.build();
    }

    /** @return 参照先のタイトル。取得できない場合は空文字を返す */
    public final String getReferenceTitle() {
        String ret = "";
        final FeedEntity fe = feedEntity;
        if (fe != null) {
            final FeedObjectEntity foe = fe.feedObject;
            if (foe != null) {
                final String json = foe.referenceJson;
                if (json != null) {
                    try {
                        final JSONObject j = new JSONObject(json);
                        ret = ApiStringUtils.normalize(j.optString("title", ""));
                    } catch (final JSONException e) {
                        Log.e("PhotoFeedEntity",
                                "could not parse json of reference", e);
                    }
                }
            }
        }
        return ret;
    }

    /** @return 参照先のリソースID */
    public final String getReferenceResourceId() {
        String ret = null;
        final FeedEntity fe = feedEntity;
        if (fe != null) {
            final FeedObjectEntity foe = fe.feedObject;
            if (foe != null) {
                final String json = foe.referenceJson;
                if (json != null) {
                    try {
                        final JSONObject j = new JSONObject(json);
                        ret = ApiStringUtils.normalize(j.optString("resource_id", null));
                    } catch (final JSONException e) {
                        Log.e("PhotoFeedEntity",
                                "could not parse json of reference", e);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public final Class<?> getViewClass() {
        // Chooses the detail screen class from the chunk type, matching the screens performAction
        // starts for the two known types; other types defer to the superclass.
        final String type = this.chunkFeedType;
        if ("append_photo".equals(type)) {
            return PhotoEntryDetailActivity.class;
        } else if ("new_album".equals(type)) {
            return PhotoAlbumDetailActivity.class;
        } else {
            return super.getViewClass();
        }
    }
}
