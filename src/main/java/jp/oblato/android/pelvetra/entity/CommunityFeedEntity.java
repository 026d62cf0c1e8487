/*
 * Holds one community bulletin-board feed item and moves it between three forms: a JSONObject from
 * the API, an Android Parcel, and a Serializable wrapper that carries only the JSON text. The JSON
 * constructor keeps the source object so toSerializable can re-emit it, and fromSerialiable
 * reparses that text through the same constructor. The Parcel constructor and writeToParcel must
 * read and write fields in the same order, including the two nested Logo parcelables. No method
 * changes an entity's fields after construction; the class exposes only getters.
 */
package jp.oblato.android.pelvetra.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFeedEntity implements Parcelable {
    /**
     * Feed kinds; getFeedType in this class returns only COMMUNITY_FEED.
     */
    public enum Type {
        COMMUNITY_FEED, AD_FEED, TUTORIAL_MISSION
    }

    private static final String TAG = CommunityFeedEntity.class.getSimpleName();

    public static final Creator<CommunityFeedEntity> CREATOR = new CommunityFeedEntityCreator();

    private int mCommunityId;
    private String mCommunityName;
    private Logo mLargeLogo;
    private Logo mSmallLogo;
    private int mBBSId;
    private String mBBSTitle;
    private String mBBSType;
    private int mCommentCount;
    private long mLastCommentTimestamp;
    private String mWebviewUrl;

    /**
     * Source JSON kept for toSerializable. Only the JSON constructor sets it, so an entity built
     * from a Parcel or by the no-arg constructor leaves it null and serializes to a wrapper whose
     * json is null.
     */
    private JSONObject mOrigin;

    public CommunityFeedEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later read.
     */
    public CommunityFeedEntity(final Parcel source) {
        this.mCommunityId = source.readInt();
        this.mCommunityName = source.readString();
        this.mLargeLogo = source.readParcelable(CommunityFeedEntity.class.getClassLoader());
        this.mSmallLogo = source.readParcelable(CommunityFeedEntity.class.getClassLoader());
        this.mBBSId = source.readInt();
        this.mBBSTitle = source.readString();
        this.mBBSType = source.readString();
        this.mCommentCount = source.readInt();
        this.mLastCommentTimestamp = source.readLong();
        this.mWebviewUrl = source.readString();
    }

    /**
     * Required keys are read with getInt, getString, getLong and getJSONObject, so any missing or
     * mistyped key throws JSONException and no entity reaches the caller. A null json returns
     * early, leaving every field at its default and mOrigin null.
     */
    public CommunityFeedEntity(final JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        this.mCommunityId = json.getInt("community_id");
        this.mCommunityName = json.getString("community_name");
        // Both logo objects must be present, though the fields inside them are optional (see
        // Logo).
        this.mLargeLogo = new Logo(json.getJSONObject("large_logo"));
        this.mSmallLogo = new Logo(json.getJSONObject("small_logo"));
        this.mBBSId = json.getInt("bbs_id");
        this.mBBSTitle = json.getString("bbs_title");
        this.mBBSType = json.getString("bbs_type");
        this.mCommentCount = json.getInt("comment_count");
        this.mLastCommentTimestamp = json.getLong("last_comment_timestamp");
        this.mWebviewUrl = json.getString("webview_url");
        this.mOrigin = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.mCommunityId);
        dest.writeString(this.mCommunityName);
        dest.writeParcelable(this.mLargeLogo, flags);
        dest.writeParcelable(this.mSmallLogo, flags);
        dest.writeInt(this.mBBSId);
        dest.writeString(this.mBBSTitle);
        dest.writeString(this.mBBSType);
        dest.writeInt(this.mCommentCount);
        dest.writeLong(this.mLastCommentTimestamp);
        dest.writeString(this.mWebviewUrl);
    }

    /**
     * Wraps the original JSON of this entity as a single string.
     */
    public SerializableCommunityFeedEntity toSerializable() {
        final SerializableCommunityFeedEntity serializable = new SerializableCommunityFeedEntity();
        serializable.json = this.mOrigin == null ? null : this.mOrigin.toString();
        return serializable;
    }

    /**
     * Returns null for a null source, a null json string, or text that fails to parse or lacks a
     * required key. Both the JSONException and a NullPointerException raised while building the
     * entity are logged and swallowed rather than rethrown.
     */
    public static CommunityFeedEntity fromSerialiable(
            final SerializableCommunityFeedEntity source) {
        if (source == null) {
            return null;
        }
        CommunityFeedEntity entity = null;
        if (source.json != null) {
            try {
                final JSONObject json = new JSONObject(source.json);
                entity = new CommunityFeedEntity(json);
            } catch (final JSONException e) {
                Log.e(TAG, "json exception", e);
            } catch (final NullPointerException e) {
                Log.e(TAG, "could not deserialize feed entity", e);
            }
        }
        return entity;
    }

    public int getCommunityId() {
        return this.mCommunityId;
    }

    public String getCommunityName() {
        return this.mCommunityName;
    }

    public Logo getLargeLogo() {
        return this.mLargeLogo;
    }

    public Logo getSmallLogo() {
        return this.mSmallLogo;
    }

    public int getBBSId() {
        return this.mBBSId;
    }

    public String getBBSTitle() {
        return this.mBBSTitle;
    }

    public String getBBSType() {
        return this.mBBSType;
    }

    /**
     * Returns the count read from comment_count.
     */
    public int getCommetCount() {
        return this.mCommentCount;
    }

    public long getLastCommentTimestamp() {
        return this.mLastCommentTimestamp;
    }

    public String getWebviewUrl() {
        return this.mWebviewUrl;
    }

    /**
     * Returns true unconditionally.
     */
    @Deprecated
    public boolean isCommunity() {
        return true;
    }

    public Type getFeedType() {
        return Type.COMMUNITY_FEED;
    }

    public static class SerializableCommunityFeedEntity implements Serializable {

        /**
         * Fixed serialVersionUID so stored wrappers stay readable while the class shape stays
         * compatible.
         */
        private static final long serialVersionUID = 6230223526645553933L;

        public String json;
    }

    /**
     * Logo dimensions and path. Unlike the outer entity, its JSON constructor uses opt getters, so
     * a missing width or height becomes 0 and a missing path takes optString's default instead of
     * throwing.
     */
    public static class Logo implements Parcelable {

        public static final Parcelable.Creator<Logo> CREATOR = new LogoCreator();

        private int width;
        private int height;
        public String path;

        public Logo() {
        }

        public Logo(final JSONObject json) {
            this.width = json.optInt("width");
            this.height = json.optInt("height");
            this.path = json.optString("path");
        }

        /**
         * Reads width, height and path in the order writeToParcel writes them.
         */
        public Logo(final Parcel source) {
            this.width = source.readInt();
            this.height = source.readInt();
            this.path = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.path);
        }
    }
}
