/*
 * Holds one news article's data, mostly as strings, with a few int flags and counts and a list of
 * ImageSeparatedDescription parts. It can move in two ways: field by field through an Android
 * Parcel, or as a single Gson JSON string wrapped in SerializableNewsEntity for Java
 * serialization. toSerializable and getJson build that string, and fromSerializable turns it back;
 * each uses a Gson made by MixiGsonFactory.createInternal() with NewsEntityTypeToken. Several
 * getters convert raw values: int flags become booleans, numeric strings become ints with 0 on
 * failure, and the edited title falls back to the plain title.
 */
package jp.oblato.android.pelvetra.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import jp.oblato.api.entity.ImageSeparatedDescription;
import jp.oblato.api.parse.MixiGsonFactory;

import proguard.annotation.KeepClassMembers;

/**
 * ニュース情報
 */
@KeepClassMembers
public class NewsEntity implements Parcelable {

    /**
     * Log tag for the deserialization error in fromSerializable.
     */
    private static final String TAG = "NewsEntity";

    private String mQuoteDiaryAddUrl;
    private String mMediaUrl;
    private String mMediaCopyright;
    private String mOriginalImageUrl;
    /**
     * Kept as text and returned unparsed by its getter, unlike mQuoteVoiceCount, which
     * getQuoteVoiceCount parses.
     */
    private String mQuoteDiaryCount;
    /**
     * Int flag: hasImage() reports true for any nonzero value, so 2 counts as true as well as 1.
     */
    private int mHasImage;
    private String mSubCategoryName;
    /**
     * Kept as text; getNewsId() parses it on each call.
     */
    private String mNewsId;
    private String mTitle;
    private int mIsNew;
    private String mLimitDate;
    private String mImageUrl;
    private String mDescription;
    /**
     * Returned as the raw int by getIsApiUnsupportedMedia() and not turned into a boolean.
     */
    private int mIsApiUnsupportedMedia;
    private String mOriginalTitle;
    private int mTotalSharedCount;
    private String mCreatedAt;
    private int mTotalShareCountImageLevel;
    private String mThumbnailUrlLarge;
    private String mThumbnailUrlMedium;
    private String mThumbnailUrlSmall;
    private String mMediaId;
    private String mCategoryId;
    private String mImageCaption;
    private String mUpdatedAt;
    private String mEditedTitle;
    private String mNewsUrl;
    private String mCategoryName;
    private String mSubCategoryId;
    private String mQuoteVoiceSuffix;
    private String mMediaName;
    private String mQuoteVoiceCount;
    private List<ImageSeparatedDescription> mImageSeparatedDescription;

    public NewsEntity() {
    }

    /**
     * シリアライズ可能な NewsEntity
     */
    public static class SerializableNewsEntity implements Serializable {

        /**
         * Java serialization checks this id when reading, so changing it makes earlier stored
         * instances fail with InvalidClassException.
         */
        private static final long serialVersionUID = 8609468276564939990L;
        /**
         * Package-private and set in this file only by toSerializable; a null value makes
         * fromSerializable return null.
         */
        String json;

    }

    /**
     * シリアライズ可能な NewsEntity を NewsEntityに移し替えます。
     *
     * @param source シリアライズ可能な NewsEntity
     * @return NewsEntity
     */
    public static NewsEntity fromSerializable(SerializableNewsEntity source) {
        // A null wrapper or a null json string returns null without creating a Gson.
        if (source != null && source.json != null) {
            try {
                // Uses the same factory call as getJson, which writes the string read here.
                Gson gson = MixiGsonFactory.createInternal().create();
                String json = source.json;
                // NewsEntityTypeToken supplies the NewsEntity type, so Gson fills the fields of a
                // new NewsEntity from the JSON.
                return (NewsEntity) gson.fromJson(json, new NewsEntityTypeToken().getType());
            } catch (NullPointerException npe) {
                Log.e(TAG, "could not deserialize feed entity", npe);
            }
        }
        return null;
    }

    /**
     * メディアIDを取得します。
     *
     * @return メディアID
     */
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * 表示名を取得します。
     *
     * @return 表示名
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 画像URLを取得します。
     *
     * @return 画像URL
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * 説明文を取得します。
     *
     * @return 説明文
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * 元のタイトルを取得します。
     *
     * @return 元のタイトル
     */
    public String getOriginalTitle() {
        return mOriginalTitle;
    }

    /**
     * imageCaption を取得します。
     *
     * @return imageCaption
     */
    public String getImageCaption() {
        return mImageCaption;
    }

    /**
     * createdAtを取得します。
     *
     * @return createdAt
     */
    public String getCreatedAt() {
        return mCreatedAt;
    }

    /**
     * categoryIdを取得します。
     *
     * @return categoryId
     */
    public String getCategoryId() {
        return mCategoryId;
    }

    /**
     * categoryNameを取得します。
     *
     * @return categoryName
     */
    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * 元画像のURLを取得します。
     *
     * @return 元画像のURL
     */
    public String getOriginalImageUrl() {
        return mOriginalImageUrl;
    }

    /**
     * ImageSeparatedDescriptionを取得します。
     *
     * @return imageSeparatedDescription
     */
    public List<ImageSeparatedDescription> getImageSeparatedDescription() {
        return mImageSeparatedDescription;
    }

    /**
     * mediaCopyrightを取得します。
     *
     * @return mediaCopyright
     */
    public String getMediaCopyright() {
        return mMediaCopyright;
    }

    /**
     * QuoteDiaryCountを取得します。
     *
     * @return QuoteDiaryCount
     */
    public String getQuoteDiaryCount() {
        return mQuoteDiaryCount;
    }

    /**
     * hasImageを取得します。
     *
     * @return HasImage
     */
    public boolean hasImage() {
        return mHasImage != 0;
    }

    /**
     * subCategoryNameを取得します。
     *
     * @return subCategoryName
     */
    public String getSubCategoryName() {
        return mSubCategoryName;
    }

    /**
     * newsIdを数値で取得します。
     *
     * @return newsId (数値でない場合は 0)
     */
    public int getNewsId() {
        // The result is the parsed value or 0. For example, "123" gives 123, while null, "", "abc"
        // and "3000000000" (beyond int range) each throw NumberFormatException and give 0.
        int newsId = -1;

        try {
            newsId = Integer.parseInt(mNewsId);
        } catch (NumberFormatException ex) {
            newsId = 0;
        }

        return newsId;
    }

    /**
     * limitDateを取得します。
     *
     * @return limitDate
     */
    public String getLimitDate() {
        return mLimitDate;
    }

    /**
     * isNewを取得します。
     *
     * @return isNewが 0 以外の時 true
     */
    public boolean getIsNew() {
        return mIsNew != 0;
    }

    /**
     * editedTitleを取得します。
     *
     * @return editedTitle
     */
    public String getEditedTitle() {
        // A null or empty edited title falls back to mTitle, which may itself be null; a title of
        // only spaces is not empty and is returned as is. Example: edited "" and title "A" give
        // "A".
        if (mEditedTitle == null || mEditedTitle.equals("")) {
            return mTitle;
        }
        return mEditedTitle;
    }

    /**
     * totalShareCountImageLevelを取得します。
     *
     * @return totalShareCountImageLevel
     */
    public int getTotalShareCountImageLevel() {
        return mTotalShareCountImageLevel;
    }

    /**
     * quoteVoiceSuffixを取得します。
     *
     * @return quoteVoiceSuffix
     */
    public String getQuoteVoiceSuffix() {
        return mQuoteVoiceSuffix;
    }

    /**
     * quoteVoiceCountを取得します。
     *
     * @return quoteVoiceCount
     */
    public int getQuoteVoiceCount() {
        // Parses on each call like getNewsId: "12" gives 12, while null or "12a" throw
        // NumberFormatException and give 0.
        int quoteVoiceCount = -1;

        try {
            quoteVoiceCount = Integer.parseInt(mQuoteVoiceCount);
        } catch ( NumberFormatException ex ) {
            quoteVoiceCount = 0;
        }

        return quoteVoiceCount;
    }

    /**
     * thumbnailUrlLargeを取得します。
     * 
     * @return thumbnailUrlLarge
     */
    public String getThumbnailUrlLarge() {
        return mThumbnailUrlLarge;
    }

    /**
     * thumbnailUrlMediumを取得します。
     * 
     * @return thumbnailUrlMedium
     */
    public String getThumbnailUrlMedium() {
        return mThumbnailUrlMedium;
    }

    /**
     * thumbnailUrlSmallを取得します。
     * 
     * @return thumbnailUrlSmall
     */
    public String getThumbnailUrlSmall() {
        return mThumbnailUrlSmall;
    }

    /**
     * totalSharedCountを取得します。
     * 
     * @return totalSharedCount
     */
    public int getTotalSharedCount() {
        return mTotalSharedCount;
    }

    /**
     * updatedAtを取得します。
     * 
     * @return UpdatedAt
     */
    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    /**
     * quoteDiaryAddUrlを取得します。
     * 
     * @return quoteDiaryAddUrl
     */
    public String getQuoteDiaryAddUrl() {
        return mQuoteDiaryAddUrl;
    }

    /**
     * mediaUrlを取得します。
     * 
     * @return mediaUrl
     */
    public String getMediaUrl() {
        return mMediaUrl;
    }

    /**
     * newsUrlを取得します。
     * 
     * @return newsUrl
     */
    public String getNewsUrl() {
        return mNewsUrl;
    }

    /**
     * isApiUnsupportedMediaを取得します。
     * 
     * @return isApiUnsupportedMedia
     */
    public int getIsApiUnsupportedMedia() {
        return mIsApiUnsupportedMedia;
    }

    /**
     * mediaNameを取得します。
     * 
     * @return mediaName
     */
    public String getMediaName() {
        return mMediaName;
    }

    /**
     * subCategoryIdを取得します。
     * 
     * @return subCategoryId
     */
    public String getSubCategoryId() {
        return mSubCategoryId;
    }

    /**
     * Returns true whatever the field values are; no state is read.
     */
    public boolean isArticle() {
        return true;
    }

    /**
     * Serializes the fields through Gson with the NewsEntity type; toSerializable stores this
     * string and fromSerializable parses it back.
     */
    public String getJson() {
        Gson gson = MixiGsonFactory.createInternal().create();
        return gson.toJson(this, new NewsEntityTypeToken().getType());
    }

    public SerializableNewsEntity toSerializable() {
        // The wrapper holds a string snapshot made at this call.
        SerializableNewsEntity serializable = new SerializableNewsEntity();
        serializable.json = getJson();
        return serializable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // The write order here must match the reads in the Parcel constructor one for one. Because
        // most fields are strings, a shifted order would not fail but would put values into the
        // wrong fields, and a misplaced int read would misalign everything after it.
        dest.writeString( mQuoteDiaryAddUrl );
        dest.writeString( mMediaUrl );
        dest.writeString( mMediaCopyright );
        dest.writeString( mOriginalImageUrl );
        dest.writeString( mQuoteDiaryCount );
        dest.writeInt( mHasImage );
        dest.writeString( mSubCategoryName );
        dest.writeString( mNewsId );
        dest.writeString( mTitle );
        dest.writeInt( mIsNew );
        dest.writeString( mLimitDate );
        dest.writeString( mImageUrl );
        dest.writeString( mDescription );
        dest.writeInt( mIsApiUnsupportedMedia );
        dest.writeString( mOriginalTitle );
        dest.writeInt( mTotalSharedCount );
        dest.writeString( mCreatedAt );
        dest.writeInt( mTotalShareCountImageLevel );
        dest.writeString( mThumbnailUrlLarge );
        dest.writeString( mThumbnailUrlMedium );
        dest.writeString( mThumbnailUrlSmall );
        dest.writeString( mMediaId );
        dest.writeString( mCategoryId );
        dest.writeString( mImageCaption );
        dest.writeString( mUpdatedAt );
        dest.writeString( mEditedTitle );
        dest.writeString( mNewsUrl );
        dest.writeString( mCategoryName );
        dest.writeString( mSubCategoryId );
        dest.writeString( mQuoteVoiceSuffix );
        dest.writeString( mMediaName );
        dest.writeString( mQuoteVoiceCount );
        // A null list is written as length -1 and read back as null by createTypedArrayList.
        dest.writeTypedList(mImageSeparatedDescription);
    }

    /**
     * Used by CREATOR; reads each value in the order writeToParcel wrote it.
     */
    protected NewsEntity(Parcel in) {
        this.mQuoteDiaryAddUrl = in.readString();
        this.mMediaUrl = in.readString();
        this.mMediaCopyright = in.readString();
        this.mOriginalImageUrl = in.readString();
        this.mQuoteDiaryCount = in.readString();
        this.mHasImage = in.readInt();
        this.mSubCategoryName = in.readString();
        this.mNewsId = in.readString();
        this.mTitle = in.readString();
        this.mIsNew  = in.readInt();
        this.mLimitDate = in.readString();
        this.mImageUrl = in.readString();
        this.mDescription = in.readString();
        this.mIsApiUnsupportedMedia = in.readInt();
        this.mOriginalTitle = in.readString();
        this.mTotalSharedCount = in.readInt();
        this.mCreatedAt = in.readString();
        this.mTotalShareCountImageLevel = in.readInt();
        this.mThumbnailUrlLarge = in.readString();
        this.mThumbnailUrlMedium = in.readString();
        this.mThumbnailUrlSmall = in.readString();
        this.mMediaId = in.readString();
        this.mCategoryId = in.readString();
        this.mImageCaption = in.readString();
        this.mUpdatedAt = in.readString();
        this.mEditedTitle = in.readString();
        this.mNewsUrl = in.readString();
        this.mCategoryName = in.readString();
        this.mSubCategoryId = in.readString();
        this.mQuoteVoiceSuffix = in.readString();
        this.mMediaName = in.readString();
        this.mQuoteVoiceCount = in.readString();
        // Rebuilds each element with ImageSeparatedDescription.CREATOR, so no class loader is
        // needed.
        this.mImageSeparatedDescription = in.createTypedArrayList(ImageSeparatedDescription.CREATOR);
    }

    /**
     * Lets Parcel and Intent extras rebuild a NewsEntity, and arrays of it, from the written data.
     */
    public static final Parcelable.Creator<NewsEntity> CREATOR = new Creator<NewsEntity>() {

        @Override
        public NewsEntity createFromParcel(Parcel source) {
            return new NewsEntity(source);
        }

        @Override
        public NewsEntity[] newArray(int size) {
            return new NewsEntity[size];
        }

    };

}
