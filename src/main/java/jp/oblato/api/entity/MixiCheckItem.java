/*
 * Holds one check or feed entry, filled in one of three ways: from a JSON object by fromJson,
 * field by field through Builder, or from a Parcel. fromJson reads only the image, URL, detail,
 * title, content rating and the two platform URLs, and marks the result as a URL check. The public
 * feed fields are filled through Builder and setLevel. writeToParcel and the Parcel constructor
 * copy all twenty fields in one shared order, so a new field must go at the same position in both.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.pelvetra.entity.FeedLevelEntity;
import jp.oblato.entity.MixiPerson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixiCheckItem implements Parcelable {
    public String title;
    private String detail;
    private String contentRating;
    public String imageUrl;
    public String url;
    private String pcUrl;
    private String smartphoneUrl;
    private Type type;
    private MixiPerson person;
    private int count;
    private int status;
    public long timestamp;
    private String message;
    private String reason;
    public FeedLevelEntity feedLevel;
    /** 投稿者 */
    public MixiPerson owner;
    /** チェックに添えた本文 */
    public String body;
    /** コメント数 */
    public int commentCount;
    /** お気に入り (イイネ) 数 */
    public int favoriteCount;
    /** エントリーのキー (リソースID jaldavan/owner-key の key) */
    public String entryKey;

    public enum Type {
        BARCODE_CHECK, URL_CHECK, FEED
    }

    public MixiCheckItem() {
    }

    /**
     * Returns null for a null object or when the "images" or "reference" key is absent. Each
     * remaining field is copied only when its key is present and not JSON null, so absent values
     * stay null.
     */
    public static MixiCheckItem fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        if (!jsonObject.has("images") || !jsonObject.has("reference")) {
            return null;
        }

        MixiCheckItem checkItem = new MixiCheckItem();

        // optJSONObject and optJSONArray return null when the value is not an object or array. A
        // key that is present but has the wrong type therefore passes the check above and just
        // leaves its fields unset.
        JSONObject reference = jsonObject.optJSONObject("reference");
        JSONArray images = jsonObject.optJSONArray("images");

        JSONObject images0 = null;
        if (images != null && images.length() > 0) {
            // Only the first image is used. getJSONObject throws JSONException if that element is
            // not an object, which is why the method declares that exception.
            images0 = images.getJSONObject(0);
        }
        if (images0 != null && !images0.isNull("url")) {
            checkItem.imageUrl = images0.optString("url");
        }

        JSONObject attatched_objects = null;
        if (reference != null) {
            // The nested objects are walked as reference, then attatched_objects, then urls. Each
            // level is read only if the level above it was an object.
            attatched_objects = reference.optJSONObject("attatched_objects");
            if (!reference.isNull("url")) {
                checkItem.url = reference.optString("url");
            }
            if (!reference.isNull("detail")) {
                checkItem.detail = reference.optString("detail");
            }
            if (!reference.isNull("title")) {
                checkItem.title = reference.optString("title");
            }
        }

        JSONObject urls = null;
        if (attatched_objects != null) {
            urls = attatched_objects.optJSONObject("urls");
            if (!attatched_objects.isNull("content_rating")) {
                checkItem.contentRating = attatched_objects.optString("content_rating");
            }
        }

        if (urls != null) {
            if (!urls.isNull("pc_url")) {
                checkItem.pcUrl = urls.optString("pc_url");
            }
            if (!urls.isNull("smartphone_url")) {
                checkItem.smartphoneUrl = urls.optString("smartphone_url");
            }
        }

        // Every item built here gets this type, whatever the JSON holds.
        checkItem.type = Type.URL_CHECK;

        return checkItem;
    }

    public String getContentRating() {
        return contentRating;
    }

    public String getDetail() {
        return detail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getSmartphoneUrl() {
        return smartphoneUrl;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    /**
     * The key a check is made on: the checked URL, as CheckPostItem#getTargetId sends it.
     */
    public String getKey() {
        return url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Static setter for feedLevel. The item passed in must not be null.
     */
    public static void setLevel(MixiCheckItem item, FeedLevelEntity level) {
        item.feedLevel = level;
    }

    /**
     * 値を一つずつ設定して {@link #item} を組み立てるビルダー.
     */
    public static final class Builder {
        /**
         * Every setter writes into this one instance and returns the builder, so calls can be
         * chained. Reading item does not copy it, so later setter calls still change the object
         * already taken.
         */
        public final MixiCheckItem item = new MixiCheckItem();

        public Builder setTitle(String title) {
            item.title = title;
            return this;
        }

        /**
         * Stores the source in imageUrl, the same field fromJson fills from the first image.
         */
        public Builder setImageSrc(String imageSrc) {
            item.imageUrl = imageSrc;
            return this;
        }

        public Builder setBody(String body) {
            item.body = body;
            return this;
        }

        public Builder setUrl(String url) {
            item.url = url;
            return this;
        }

        /**
         * Goes into timestamp, which is parcelled as a long.
         */
        public Builder setPostedTime(long postedTime) {
            item.timestamp = postedTime;
            return this;
        }

        /**
         * type stays null unless this is called, and writeToParcel needs it to be set.
         */
        public Builder setType(Type type) {
            item.type = type;
            return this;
        }

        public Builder setCommentCount(int commentCount) {
            item.commentCount = commentCount;
            return this;
        }

        public Builder setFavoriteCount(int favoriteCount) {
            item.favoriteCount = favoriteCount;
            return this;
        }

        public Builder setUser(MixiPerson user) {
            item.owner = user;
            return this;
        }

        public Builder setEntryKey(String entryKey) {
            item.entryKey = entryKey;
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(detail);
        parcel.writeString(contentRating);
        parcel.writeString(imageUrl);
        parcel.writeString(url);
        parcel.writeString(pcUrl);
        parcel.writeString(smartphoneUrl);
        // Writes the enum by name, so type must be set. The constructor restores it with valueOf.
        parcel.writeString(type.name());
        parcel.writeParcelable(person, i);
        parcel.writeInt(count);
        parcel.writeInt(status);
        parcel.writeLong(timestamp);
        parcel.writeString(message);
        parcel.writeString(reason);
        // Null Parcelables can be written here, and they read back as null.
        parcel.writeParcelable(feedLevel, i);
        parcel.writeParcelable(owner, i);
        parcel.writeString(body);
        parcel.writeInt(commentCount);
        parcel.writeInt(favoriteCount);
        parcel.writeString(entryKey);
    }

    public MixiCheckItem(Parcel in) {
        title = in.readString();
        detail = in.readString();
        contentRating = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        pcUrl = in.readString();
        smartphoneUrl = in.readString();
        // valueOf throws IllegalArgumentException if the string is not a Type name.
        type = Type.valueOf(in.readString());
        person = in.readParcelable(MixiPerson.class.getClassLoader());
        count = in.readInt();
        status = in.readInt();
        timestamp = in.readLong();
        message = in.readString();
        reason = in.readString();
        // Each nested Parcelable needs its class loader so the parcel can rebuild it.
        feedLevel = in.readParcelable(FeedLevelEntity.class.getClassLoader());
        owner = in.readParcelable(MixiPerson.class.getClassLoader());
        body = in.readString();
        commentCount = in.readInt();
        favoriteCount = in.readInt();
        entryKey = in.readString();
    }

    public static final Creator<MixiCheckItem> CREATOR = new Creator<MixiCheckItem>() {
        @Override
        public MixiCheckItem createFromParcel(Parcel in) {
            return new MixiCheckItem(in);
        }

        @Override
        public MixiCheckItem[] newArray(int size) {
            return new MixiCheckItem[size];
        }
    };
}
