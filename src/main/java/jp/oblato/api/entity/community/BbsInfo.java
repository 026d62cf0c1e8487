/*
 * Holds the data of one community thread (ids, title, body, timestamps, comment count, URL,
 * permission and state flags, owner, images and feedback) as a mutable object, and flattens it to
 * and from an Android Parcel. The class is abstract, so a subclass must supply the thread kind
 * through getBbsType. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, and the nested TopicImage and Image types follow the same pattern. TopicImage.CREATOR
 * rebuilds the image list on read. TopicImage also acts as a ThumbnailProvider by choosing a URL
 * from its large or small image, and Collection groups BbsInfo items by reusing
 * MixiEntityCollection's parcel handling.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.MixiFeedbackListEntity;
import jp.oblato.api.entity.collection.MixiEntityCollection;
import jp.oblato.api.entity.media.ThumbnailProvider;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * スレッド
 */
@KeepClassMembers
public abstract class BbsInfo implements Parcelable {

    /**
     * コミュニティID
     */
    private String mCommunityId;
    /**
     * スレッドID
     */
    private String mBbsId;
    /**
     * タイトル
     */
    private String mBbsTitle;
    /**
     * 本文
     */
    private String mBbsBody;
    /**
     * 投稿時のタイムスタンプ
     */
    private long mCreateTimestamp;
    /**
     * 最終書き込み時のタイムスタンプ
     */
    private long mLastCommentTimestamp;
    /**
     * 書き込み数
     */
    private int mCommentCount;
    /**
     * スレッドのURL
     */
    private String mUrl;
    /**
     * 編集可能か
     */
    private boolean mIsUpdatable;
    /**
     * 削除可能か
     */
    private boolean mIsDeletable;
    /**
     * コメント可能か
     */
    private boolean mIsCommentCreatable;
    /**
     * しおり状態か
     */
    private boolean mIsBookmarked;
    /**
     * お気に入りか
     */
    private boolean mIsFavorite;
    /**
     * 所有者
     */
    private MixiPerson mOwner;
    /**
     * 画像
     */
    private List<TopicImage> mImages;
    /**
     * フィードバック情報
     */
    private MixiFeedbackListEntity mFeedback;
    /**
     * 更新アイコンを表示すべきか
     */
    private boolean mShouldShowUpdatedIcon;

    /**
     * @return 本文
     */
    public String getBbsBody() {
        return mBbsBody;
    }

    /**
     * @return スレッドID
     */
    public String getBbsId() {
        return mBbsId;
    }

    /**
     * @return タイトル
     */
    public String getBbsTitle() {
        return mBbsTitle;
    }

    /**
     * @return 形式
     */
    public abstract BbsType getBbsType();

    /**
     * @return 書き込み数
     */
    public int getCommentCount() {
        return mCommentCount;
    }

    /**
     * @return コミュニティID
     */
    public String getCommunityId() {
        return mCommunityId;
    }

    /**
     * @return 投稿時のタイムスタンプ
     */
    public long getCreateTimestamp() {
        return mCreateTimestamp;
    }

    /**
     * 記事に対するフィードバック情報を取得します。
     */
    public MixiFeedbackListEntity getFeedback() {
        return mFeedback;
    }

    /**
     * @return 最終書き込み時のタイムスタンプ
     */
    public long getLastCommentTimestamp() {
        return mLastCommentTimestamp;
    }

    /**
     * @return 所有者
     */
    public MixiPerson getOwner() {
        return mOwner;
    }

    /**
     * @return スレッドのURL
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @return しおり状態か
     */
    public boolean isBookmarked() {
        return mIsBookmarked;
    }

    /**
     * @return コメント可能か
     */
    public boolean isCommentCreatable() {
        return mIsCommentCreatable;
    }

    /**
     * @return 削除可能か
     */
    public boolean isDeletable() {
        return mIsDeletable;
    }

    /**
     * @return お気に入りか
     */
    public boolean isFavorite() {
        return mIsFavorite;
    }

    /**
     * @return 編集可能か
     */
    public boolean isUpdatable() {
        return mIsUpdatable;
    }

    /**
     * @param bbsBody
     *            本文
     */
    public void setBbsBody(final String bbsBody) {
        mBbsBody = bbsBody;
    }

    /**
     * @param bbsId
     *            スレッドID
     */
    public void setBbsId(final String bbsId) {
        mBbsId = bbsId;
    }

    /**
     * @param bbsTitle
     *            タイトル
     */
    public void setBbsTitle(final String bbsTitle) {
        mBbsTitle = bbsTitle;
    }

    /**
     * @param isBookmarked
     *            しおり状態か
     */
    public void setBookmarked(final boolean isBookmarked) {
        mIsBookmarked = isBookmarked;
    }

    /**
     * @param commentCount
     *            書き込み数
     */
    public void setCommentCount(final int commentCount) {
        mCommentCount = commentCount;
    }

    /**
     * @param isCommentCreatable
     *            コメント可能か
     */
    public void setCommentCreatable(final boolean isCommentCreatable) {
        mIsCommentCreatable = isCommentCreatable;
    }

    /**
     * @param communityId
     *            コミュニティID
     */
    public void setCommunityId(final String communityId) {
        mCommunityId = communityId;
    }

    /**
     * @param createTimestamp
     *            投稿時のタイムスタンプ
     */
    public void setCreateTimestamp(final long createTimestamp) {
        mCreateTimestamp = createTimestamp;
    }

    /**
     * @param isDeletable
     *            削除可能か
     */
    public void setDeletable(final boolean isDeletable) {
        mIsDeletable = isDeletable;
    }

    /**
     * @param isFavorite
     *            お気に入りか
     */
    public void setFavorite(final boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    /**
     * 記事に対するフィードバック情報をセットします。
     */
    public void setFeedback(final MixiFeedbackListEntity feedback) {
        mFeedback = feedback;
    }

    /**
     * @param lastCommentTimestamp
     *            最終書き込み時のタイムスタンプ
     */
    public void setLastCommentTimestamp(final long lastCommentTimestamp) {
        mLastCommentTimestamp = lastCommentTimestamp;
    }

    /**
     * @param owner
     *            所有者
     */
    public void setOwner(final MixiPerson owner) {
        mOwner = owner;
    }

    /**
     * @param isUpdatable
     *            編集可能か
     */
    public void setUpdatable(final boolean isUpdatable) {
        mIsUpdatable = isUpdatable;
    }

    /**
     * @param url
     *            スレッドのURL
     */
    public void setUrl(final String url) {
        mUrl = url;
    }

    /**
     * @return 画像
     */
    public List<TopicImage> getImages() {
        // Returns the stored list itself, not a copy, so a caller that changes the list changes
        // this object's images too; it is null until setImages or the Parcel constructor sets it.
        return mImages;
    }

    /**
     * @param images
     *            画像
     */
    public void setImages(final List<TopicImage> images) {
        // Keeps the caller's list reference as is, so later changes the caller makes to that list
        // show up here and are written by writeToParcel.
        mImages = images;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, and none of the written fields
        // carry one.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract with the Parcel constructor below: ids, title,
        // body, two longs, the count, URL, five flags, owner, images, feedback, then the icon
        // flag. Adding, removing or reordering a field here without the same change in the
        // constructor shifts every later read.
        dest.writeString(mBbsId);
        dest.writeString(mCommunityId);
        dest.writeString(mBbsTitle);
        dest.writeString(mBbsBody);
        dest.writeLong(mCreateTimestamp);
        dest.writeLong(mLastCommentTimestamp);
        dest.writeInt(mCommentCount);
        dest.writeString(mUrl);
        // Each primitive boolean is autoboxed to Boolean and written as a Serializable, so the
        // reader must use readSerializable and cast back; reading it with readInt would misread
        // this and every later field.
        dest.writeSerializable(mIsUpdatable);
        dest.writeSerializable(mIsDeletable);
        dest.writeSerializable(mIsCommentCreatable);
        dest.writeSerializable(mIsBookmarked);
        dest.writeSerializable(mIsFavorite);
        // writeParcelable records the object's class before its contents, so a null owner is
        // written as a null marker and reads back as null.
        dest.writeParcelable(mOwner, flags);
        // writeTypedList writes a count and then each TopicImage's own fields with no class name,
        // so the reader must pass TopicImage.CREATOR to rebuild the elements.
        dest.writeTypedList(mImages);
        dest.writeParcelable(mFeedback, flags);
        // Stored as an int, 1 for true and 0 for false; within this class the field is assigned
        // only by the Parcel constructor, since no setter exists for it.
        dest.writeInt(mShouldShowUpdatedIcon ? 1 : 0);
    }

    /**
     * Leaves every field at its Java default: null strings, owner, images and feedback, zero
     * timestamps and count, and false flags.
     */
    public BbsInfo() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; a subclass must call
     * this from its own Parcel constructor so the shared fields are consumed first.
     */
    public BbsInfo(Parcel in) {
        this.mBbsId = in.readString();
        this.mCommunityId = in.readString();
        this.mBbsTitle = in.readString();
        this.mBbsBody = in.readString();
        this.mCreateTimestamp = in.readLong();
        this.mLastCommentTimestamp = in.readLong();
        this.mCommentCount = in.readInt();
        this.mUrl = in.readString();
        // Each flag comes back as a Boolean and is unboxed by the cast; this works because
        // writeToParcel always boxes a primitive, so a non-null value is read.
        this.mIsUpdatable = (boolean) in.readSerializable();
        this.mIsDeletable = (boolean) in.readSerializable();
        this.mIsCommentCreatable = (boolean) in.readSerializable();
        this.mIsBookmarked = (boolean) in.readSerializable();
        this.mIsFavorite = (Boolean) in.readSerializable();
        // The class loader is needed so readParcelable can find the MixiPerson class named in the
        // parcel and use its CREATOR.
        this.mOwner = in.readParcelable(MixiPerson.class.getClassLoader());
        // Builds an ArrayList using TopicImage.CREATOR for each element; this pairs with
        // writeTypedList above.
        this.mImages = in.createTypedArrayList(TopicImage.CREATOR);
        this.mFeedback = in.readParcelable(MixiFeedbackListEntity.class.getClassLoader());
        // Only the value 1 gives true; 0 or any other int gives false.
        this.mShouldShowUpdatedIcon = in.readInt() == 1;
    }

    /**
     * スレッドの画像
     */
    @KeepClassMembers
    public static class TopicImage implements Parcelable, ThumbnailProvider {
        /**
         * シーケンス番号
         */
        private int seq;
        /**
         * 大きい画像
         */
        private Image largeImage;
        /**
         * 小さい画像
         */
        private Image smallImage;

        public TopicImage() {
        }

        /**
         * @return シーケンス番号
         */
        public int getSeq() {
            return seq;
        }

        /**
         * @param seq
         *            シーケンス番号
         */
        public void setSeq(final int seq) {
            this.seq = seq;
        }

        /**
         * @return 大きい画像
         */
        public Image getLargeImage() {
            return largeImage;
        }

        /**
         * @param largeImage
         *            大きい画像
         */
        public void setLargeImage(final Image largeImage) {
            this.largeImage = largeImage;
        }

        /**
         * @return 小さい画像
         */
        public Image getSmallImage() {
            return smallImage;
        }

        /**
         * @param smallImage
         *            小さい画像
         */
        public void setSmallImage(final Image smallImage) {
            this.smallImage = smallImage;
        }

        @Override
        public String getPreviewUrl() {
            // The preview uses the same URL as the thumbnail, so both follow the large-then-small
            // choice in getThumbnailUrl.
            return getThumbnailUrl();
        }

        @Override
        public String getThumbnailUrl() {
            // Picks the large image whenever the object is present, even if its path is null. For
            // example, a large image with a null path and a small image with a path returns null;
            // with no large image, the small image's path is used; with neither, the result is
            // null.
            if (largeImage != null) {
                return largeImage.getPath();
            }
            else if (smallImage != null) {
                return smallImage.getPath();
            }
            return null;
        }

        /**
         * 画像
         */
        @KeepClassMembers
        public static class Image implements Parcelable {
            /**
             * 幅
             */
            private int width;
            /**
             * 高さ
             */
            private int height;
            /**
             * 画像のパス
             */
            private String path;

            public Image() {
            }

            /**
             * @return 幅
             */
            public int getWidth() {
                return width;
            }

            /**
             * @param width
             *            幅
             */
            public void setWidth(final int width) {
                this.width = width;
            }

            /**
             * @return 高さ
             */
            public int getHeight() {
                return height;
            }

            /**
             * @param height
             *            高さ
             */
            public void setHeight(final int height) {
                this.height = height;
            }

            /**
             * @return 画像のパス
             */
            public String getPath() {
                return path;
            }

            /**
             * @param path
             *            画像のパス
             */
            public void setPath(final String path) {
                this.path = path;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The width, height and path must be written in this order to match the
                // Image(Parcel) constructor.
                dest.writeInt(this.width);
                dest.writeInt(this.height);
                dest.writeString(this.path);
            }

            public Image(Parcel in) {
                this.width = in.readInt();
                this.height = in.readInt();
                this.path = in.readString();
            }

            /**
             * readParcelable finds this CREATOR by its field name when TopicImage reads its large
             * and small images.
             */
            public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
                @Override
                public Image createFromParcel(Parcel source) {
                    return new Image(source);
                }

                @Override
                public Image[] newArray(int size) {
                    return new Image[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The sequence number goes first, then the large image and then the small one,
            // matching the TopicImage(Parcel) constructor. Each image may be null because
            // writeParcelable marks a null.
            dest.writeInt(this.seq);
            dest.writeParcelable(this.largeImage, flags);
            dest.writeParcelable(this.smallImage, flags);
        }

        public TopicImage(Parcel in) {
            this.seq = in.readInt();
            // The Image class loader lets readParcelable resolve the class name written by
            // writeParcelable.
            this.largeImage = in.readParcelable(Image.class.getClassLoader());
            this.smallImage = in.readParcelable(Image.class.getClassLoader());
        }

        /**
         * BbsInfo's Parcel constructor passes this CREATOR to createTypedArrayList to rebuild its
         * image list.
         */
        public static final Parcelable.Creator<TopicImage> CREATOR = new Parcelable.Creator<TopicImage>() {
            @Override
            public TopicImage createFromParcel(Parcel source) {
                return new TopicImage(source);
            }

            @Override
            public TopicImage[] newArray(int size) {
                return new TopicImage[size];
            }
        };
    }

    /**
     * スレッドの束
     */
    @KeepClassMembers
    public static class Collection extends MixiEntityCollection<BbsInfo> {

        public Collection() {

        }

        public Collection(Parcel in) {
            // All parcel reading is left to MixiEntityCollection, so this subclass adds no fields
            // of its own.
            super(in);
        }

        public static final Creator<Collection> CREATOR = new Creator<Collection>() {
            @Override
            public Collection createFromParcel(Parcel source) {
                return new Collection(source);
            }

            @Override
            public Collection[] newArray(int size) {
                return new Collection[size];
            }
        };
    }

    /**
     * Only a parcel read can change this flag, so a BbsInfo made with the no-arg constructor
     * always reports false.
     */
    public boolean getShouldShowUpdatedIcon() {
        return mShouldShowUpdatedIcon;
    }

}
