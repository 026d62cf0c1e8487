/*
 * Holds the display data for one mixi entry as plain fields, filled either by the all-arguments
 * constructor or by reading a Parcel, and exposed only through getters. The Parcel constructor and
 * writeToParcel form a matched pair. writeToParcel emits strings, ints and one typed list in a
 * fixed sequence, and CREATOR rebuilds an instance by reading that same sequence back. There are
 * no setters, so the fields can only be set at construction time.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import proguard.annotation.KeepClassMembers;

/**
 * mixiエントリー表示情報です。
 *
 */
@KeepClassMembers
public class MixiEntryBaseRenderer implements Parcelable {

    private String mThumbnailUrlLarge;

    private String mLimitDate;

    private String mCategoryName;

    private String mOriginalTitle;

    private String mMediaUrl;

    private String mNewsUrl;

    /**
     * Held as given. Nothing in this class derives this level value or mTotalSharedCountCssLevel
     * from mTotalSharedCount.
     */
    private int mTotalSharedCountImageLevel;

    private String mThumbnailUrlMedium;

    private String mQuoteDiaryAddUrl;

    private String mDescription;

    private String mNewsId;

    private String mMediaCopyright;

    private int mTotalSharedCount;

    private String mMediaName;

    private String mUpdatedAt;

    private String mTitle;

    private int mQuoteDiaryCount;

    private String mOriginalImageUrl;

    private String mImageCaption;

    private String mSubCategoryName;

    private String mQuoteVoiceSuffix;

    /**
     * May be null. A Parcel round trip keeps null as null, because writeTypedList writes a length
     * of -1 for a null list and createTypedArrayList turns that back into null.
     */
    private List<ImageSeparatedDescription> mImageSeparatedDescription;

    private String mSubCategoryId;

    private String mCategoryId;

    /**
     * Every boolean field travels through the Parcel as an int, 1 for true and 0 for false.
     */
    private boolean mIsNew;

    private String mCreatedAt;

    private boolean mHasImage;

    private int mQuoteVoiceCount;

    private boolean mIsApiUnsupportedMedia;

    private String mEditedTitle;

    private String mThumbnailUrlSmall;

    private String mMediaId;

    private int mTotalSharedCountCssLevel;

    private String mImageUrl;

    /**
     * Getters return the fields directly and do no conversion or null handling. A null field comes
     * back as null, and an unset int comes back as 0.
     */
    public String getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getEditedTitle() {
        return mEditedTitle;
    }

    public boolean getHasImage() {
        return mHasImage;
    }

    public String getImageCaption() {
        return mImageCaption;
    }

    /**
     * Hands out the stored list itself, not a copy, so a caller that changes it also changes this
     * object's contents.
     */
    public List<ImageSeparatedDescription> getImageSeparatedDescription() {
        return mImageSeparatedDescription;
    }


    public String getImageUrl() {
        return mImageUrl;
    }


    public boolean getIsApiUnsupportedMedia() {
        return mIsApiUnsupportedMedia;
    }


    public boolean getIsNew() {
        return mIsNew;
    }


    public String getLimitDate() {
        return mLimitDate;
    }

    public String getMediaCopyright() {
        return mMediaCopyright;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public String getMediaName() {
        return mMediaName;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public String getNewsId() {
        return mNewsId;
    }

    public String getNewsUrl() {
        return mNewsUrl;
    }

    public String getOriginalImageUrl() {
        return mOriginalImageUrl;
    }

    public String getOriginalTitle() {
        return mOriginalTitle;
    }

    public String getQuoteDiaryAddUrl() {
        return mQuoteDiaryAddUrl;
    }

    public int getQuoteDiaryCount() {
        return mQuoteDiaryCount;
    }

    public int getQuoteVoiceCount() {
        return mQuoteVoiceCount;
    }

    public String getQuoteVoiceSuffix() {
        return mQuoteVoiceSuffix;
    }

    public String getSubCategoryId() {
        return mSubCategoryId;
    }

    public String getSubCategoryName() {
        return mSubCategoryName;
    }

    public String getThumbnailUrlLarge() {
        return mThumbnailUrlLarge;
    }

    public String getThumbnailUrlMedium() {
        return mThumbnailUrlMedium;
    }

    public String getThumbnailUrlSmall() {
        return mThumbnailUrlSmall;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTotalSharedCount() {
        return mTotalSharedCount;
    }

    public int getTotalSharedCountCssLevel() {
        return mTotalSharedCountCssLevel;
    }

    public int getTotalSharedCountImageLevel() {
        return mTotalSharedCountImageLevel;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    /**
     * Leaves every field at its Java default: null for references, 0 for ints and false for
     * booleans.
     */
    public MixiEntryBaseRenderer() {
        // Do nothing
    }

    /**
     * Parameters follow the same order as the field declarations and the Parcel layout, so this
     * list can be checked against writeToParcel line by line. Each value is stored as passed,
     * including the list reference.
     */
    public MixiEntryBaseRenderer(String thumbnailUrlLarge, String limitDate, String categoryName, String originalTitle, String mediaUrl, String newsUrl,
                                 int totalSharedCountImageLevel, String thumbnailUrlMedium, String quoteDiaryAddUrl, String description, String newsId,
                                 String mediaCopyright, int totalSharedCount, String mediaName, String updatedAt, String title, int quoteDiaryCount,
                                 String originalImageUrl, String imageCaption, String subCategoryName, String quoteVoiceSuffix,
                                 List<ImageSeparatedDescription> imageSeparatedDescription, String subCategoryId, String categoryId, boolean isNew,
                                 String createdAt, boolean hasImage, int quoteVoiceCount, boolean isApiUnsupportedMedia, String editedTitle,
                                 String thumbnailUrlSmall, String mediaId, int totalSharedCountCssLevel, String imageUrl) {
        this.mThumbnailUrlLarge = thumbnailUrlLarge;
        this.mLimitDate = limitDate;
        this.mCategoryName = categoryName;
        this.mOriginalTitle = originalTitle;
        this.mMediaUrl = mediaUrl;
        this.mNewsUrl = newsUrl;
        this.mTotalSharedCountImageLevel = totalSharedCountImageLevel;
        this.mThumbnailUrlMedium = thumbnailUrlMedium;
        this.mQuoteDiaryAddUrl = quoteDiaryAddUrl;
        this.mDescription = description;
        this.mNewsId = newsId;
        this.mMediaCopyright = mediaCopyright;
        this.mTotalSharedCount = totalSharedCount;
        this.mMediaName = mediaName;
        this.mUpdatedAt = updatedAt;
        this.mTitle = title;
        this.mQuoteDiaryCount = quoteDiaryCount;
        this.mOriginalImageUrl = originalImageUrl;
        this.mImageCaption = imageCaption;
        this.mSubCategoryName = subCategoryName;
        this.mQuoteVoiceSuffix = quoteVoiceSuffix;
        this.mImageSeparatedDescription = imageSeparatedDescription;
        this.mSubCategoryId = subCategoryId;
        this.mCategoryId = categoryId;
        this.mIsNew = isNew;
        this.mCreatedAt = createdAt;
        this.mHasImage = hasImage;
        this.mQuoteVoiceCount = quoteVoiceCount;
        this.mIsApiUnsupportedMedia = isApiUnsupportedMedia;
        this.mEditedTitle = editedTitle;
        this.mThumbnailUrlSmall = thumbnailUrlSmall;
        this.mMediaId = mediaId;
        this.mTotalSharedCountCssLevel = totalSharedCountCssLevel;
        this.mImageUrl = imageUrl;
    }


    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<MixiEntryBaseRenderer> CREATOR = new Creator<MixiEntryBaseRenderer>() {
        @Override
        public MixiEntryBaseRenderer createFromParcel(Parcel parcel) {
            return new MixiEntryBaseRenderer(parcel);
        }

        @Override
        public MixiEntryBaseRenderer[] newArray(int i) {
            return new MixiEntryBaseRenderer[i];
        }
    };

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel carries no field names, so values must be read in exactly the order writeToParcel
     * wrote them. Moving or adding a read without the matching write shifts every later value into
     * the wrong field. For example, mTotalSharedCountImageLevel is the seventh value and must be
     * read there with readInt.
     */
    public MixiEntryBaseRenderer(Parcel in) {
        mThumbnailUrlLarge = in.readString();
        mLimitDate = in.readString();
        mCategoryName = in.readString();
        mOriginalTitle = in.readString();
        mMediaUrl = in.readString();
        mNewsUrl = in.readString();
        this.mTotalSharedCountImageLevel = in.readInt();
        mThumbnailUrlMedium = in.readString();
        mQuoteDiaryAddUrl = in.readString();
        mDescription = in.readString();
        mNewsId = in.readString();
        mMediaCopyright = in.readString();
        mTotalSharedCount = in.readInt();
        mMediaName = in.readString();
        mUpdatedAt = in.readString();
        mTitle = in.readString();
        mQuoteDiaryCount = in.readInt();
        mOriginalImageUrl = in.readString();
        mImageCaption = in.readString();
        mSubCategoryName = in.readString();
        mQuoteVoiceSuffix = in.readString();
        // Reads the size written by writeTypedList, then builds each element through
        // ImageSeparatedDescription.CREATOR.
        mImageSeparatedDescription = in.createTypedArrayList(ImageSeparatedDescription.CREATOR);
        mSubCategoryId = in.readString();
        mCategoryId = in.readString();
        // Only the int 1 gives true; 0 or any other value gives false.
        mIsNew = in.readInt() == 1;
        mCreatedAt = in.readString();
        mHasImage = in.readInt() == 1;
        mQuoteVoiceCount = in.readInt();
        mIsApiUnsupportedMedia = in.readInt() == 1;
        mEditedTitle = in.readString();
        mThumbnailUrlSmall = in.readString();
        mMediaId = in.readString();
        mTotalSharedCountCssLevel = in.readInt();
        mImageUrl = in.readString();
    }

    /**
     * Writes the fields in the fixed order that the Parcel constructor reads back. The flags
     * argument is not used, since only strings, ints and a typed list are written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mThumbnailUrlLarge);
        out.writeString(mLimitDate);
        out.writeString(mCategoryName);
        out.writeString(mOriginalTitle);
        out.writeString(mMediaUrl);
        out.writeString(mNewsUrl);
        out.writeInt(mTotalSharedCountImageLevel);
        out.writeString(mThumbnailUrlMedium);
        out.writeString(mQuoteDiaryAddUrl);
        out.writeString(mDescription);
        out.writeString(mNewsId);
        out.writeString(mMediaCopyright);
        out.writeInt(mTotalSharedCount);
        out.writeString(mMediaName);
        out.writeString(mUpdatedAt);
        out.writeString(mTitle);
        out.writeInt(mQuoteDiaryCount);
        out.writeString(mOriginalImageUrl);
        out.writeString(mImageCaption);
        out.writeString(mSubCategoryName);
        out.writeString(mQuoteVoiceSuffix);
        // Writes the list size followed by each element through its own writeToParcel. A null list
        // is written as a size of -1.
        out.writeTypedList(mImageSeparatedDescription);
        out.writeString(mSubCategoryId);
        out.writeString(mCategoryId);
        // true is written as 1 and false as 0, which matches the == 1 checks on the read side.
        out.writeInt(mIsNew ? 1 : 0);
        out.writeString(mCreatedAt);
        out.writeInt(mHasImage ? 1 : 0);
        out.writeInt(mQuoteVoiceCount);
        out.writeInt(mIsApiUnsupportedMedia ? 1 : 0);
        out.writeString(mEditedTitle);
        out.writeString(mThumbnailUrlSmall);
        out.writeString(mMediaId);
        out.writeInt(mTotalSharedCountCssLevel);
        out.writeString(mImageUrl);
    }
}
