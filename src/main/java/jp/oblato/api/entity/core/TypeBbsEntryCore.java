/*
 * Holds one board or event entry with its counts, timestamps, location, owner, images and
 * permission flags, and moves it across Android Parcels. writeToParcel and the Parcel constructor
 * visit all fields in exactly the same sequence, so a field added, removed or moved in one must be
 * changed at the same spot in the other. Booleans travel as 1/0 ints, the feedback and owner
 * objects as nested Parcelables, and the image list as a typed list. Only the title and board id
 * have getters.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.community.MixiTypeFeedbackList;
import jp.oblato.api.entity.community.MixiTypeTopicImages;
import jp.oblato.api.entity.community.MixiTypeUser;

import proguard.annotation.KeepClassMemberNames;

@Deprecated
@KeepClassMemberNames
public class TypeBbsEntryCore implements Parcelable {
    /** Events 掲示板タイトル(コミュ名) */
    private String mBbsTitle;

    /** 参加人数 */
    private int mMemberCount;

    /** 作成日時 */
    private int mCreateTimestamp;

    /** フィードバック */
    private MixiTypeFeedbackList mFeedback;

    /** Events お気に入り済みかどうか */
    private boolean mIsFavorite;

    /** Events コメントが作成可能かどうか */
    private boolean mIsCommentCreatable;

    /** コメント数 */
    private int mCommentCount;

    /** Events 開催エリア(都道府県)ID */
    private int mLocationPrefId;

    /** Events コミュニティID */
    private int mBbsId;

    /** 最終コメント日時 */
    private int mLastCommentTimestamp;

    /** Events イベント開催日(unixtime) */
    private int mStartDate;

    /** 削除可能かどうか */
    private boolean mIsDeletable;

    /** Events 開催エリア(詳細) */
    private String mLocationNote;

    /** Events 開催エリア(都道府県) */
    private String mLocationPrefName;

    /** Events 作成者情報 */
    private MixiTypeUser mOwner;

    /** Events 開催日時の詳細メモ */
    private String mStartNote;

    /** Events 画像URL配列 */
    private List<MixiTypeTopicImages> mImages;

    /** Events 募集締切(unixtime) */
    private int mDeadline;

    /** イベントタイプ */
    private String mBbsType;

    /** ブックマーク済みかどうか */
    private boolean mIsBookmarked;

    /** 所属するコミュID */
    private int mCommunityId;

    /** 編集可能かどうか */
    private boolean mIsUpdatable;

    /** 本文 */
    private String mBbsBody;

    /** 参加済みかどうか */
    private boolean mIsJoined;

    /** Events 背景画像URL */
    private String mBackgroundImage;

    /** Events 興味があるユーザー数 */
    private int mInterestedCount;

    /** 掲示板URL */
    private String mUrl;

    /** Icon更新バッジ? */
    private boolean mShouldShowUpdatedIcon;

    /**
     * A separate flag carried as a 1/0 int; parcelling copies it as stored and never sets it from
     * mOwner.
     */
    private boolean mOwnerIsNull;

    /** イベントに参加可能かどうか */
    private boolean mIsJoinable;

    /** Events 興味があるかどうか */
    private boolean mIsInterested;

    /** Events 主催イベント数 */
    private int mOwnerHostedEventCount;

    /** Events 主催者の友達数 */
    private int mOwnerFriendCount;

    /** Events 定員 */
    private int mMaxMembers;

    /**
     * Carried as a string, last in the parcel order; nothing here limits its values.
     */
    private String mEventStatus;

    public String getBbsTitle() {
        return mBbsTitle;
    }

    public int getBbsId() {
        return mBbsId;
    }

    /**
     * All ints start at 0, booleans false and references null, including mImages.
     */
    public TypeBbsEntryCore() {
    }

    /**
     * Each read must match the write at the same position; e.g. if mMemberCount and
     * mCreateTimestamp were read in swapped order, the count would receive the timestamp and the
     * reverse.
     */
    public TypeBbsEntryCore(Parcel source) {
        mBbsTitle = source.readString();
        mMemberCount = source.readInt();
        mCreateTimestamp = source.readInt();
        // Passing the feedback class's loader lets the framework find its CREATOR; a null feedback
        // reads back as null.
        mFeedback = source.readParcelable(MixiTypeFeedbackList.class.getClassLoader());
        mIsFavorite = (source.readInt() == 1);
        mIsCommentCreatable = (source.readInt() == 1);
        mCommentCount = source.readInt();
        mLocationPrefId = source.readInt();
        mBbsId = source.readInt();
        mLastCommentTimestamp = source.readInt();
        mStartDate = source.readInt();
        mIsDeletable = (source.readInt() == 1);
        mLocationNote = source.readString();
        mLocationPrefName = source.readString();
        // Same loader rule as the feedback; a null owner reads back as null whatever mOwnerIsNull
        // holds.
        mOwner = source.readParcelable(MixiTypeUser.class.getClassLoader());
        mStartNote = source.readString();
        // Reads the length written by writeTypedList and builds a new list with the image CREATOR;
        // a length of -1 yields null.
        mImages = source.createTypedArrayList(MixiTypeTopicImages.CREATOR);
        mDeadline = source.readInt();
        mBbsType = source.readString();
        mIsBookmarked = (source.readInt() == 1);
        mCommunityId = source.readInt();
        mIsUpdatable = (source.readInt() == 1);
        mBbsBody = source.readString();
        mIsJoined = (source.readInt() == 1);
        mBackgroundImage = source.readString();
        mInterestedCount = source.readInt();
        mUrl = source.readString();
        mShouldShowUpdatedIcon = (source.readInt() == 1);
        // Like every boolean here, only the int 1 reads as true.
        mOwnerIsNull = (source.readInt() == 1);
        mIsJoinable = (source.readInt() == 1);
        mIsInterested = (source.readInt() == 1);
        mOwnerHostedEventCount = source.readInt();
        mOwnerFriendCount = source.readInt();
        mMaxMembers = source.readInt();
        mEventStatus = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBbsTitle);
        dest.writeInt(mMemberCount);
        dest.writeInt(mCreateTimestamp);
        // flags is forwarded so nested objects see the same write flags.
        dest.writeParcelable(mFeedback, flags);
        dest.writeInt(this.mIsFavorite ? 1 : 0);
        dest.writeInt(this.mIsCommentCreatable ? 1 : 0);
        dest.writeInt(mCommentCount);
        dest.writeInt(mLocationPrefId);
        dest.writeInt(mBbsId);
        dest.writeInt(mLastCommentTimestamp);
        dest.writeInt(mStartDate);
        dest.writeInt(this.mIsDeletable ? 1 : 0);
        dest.writeString(mLocationNote);
        dest.writeString(mLocationPrefName);
        dest.writeParcelable(mOwner, flags);
        dest.writeString(mStartNote);
        // Writes the list size then each image; a null list writes -1 so the reader gets null
        // back.
        dest.writeTypedList(mImages);
        dest.writeInt(mDeadline);
        dest.writeString(mBbsType);
        dest.writeInt(this.mIsBookmarked ? 1 : 0);
        dest.writeInt(mCommunityId);
        dest.writeInt(this.mIsUpdatable ? 1 : 0);
        dest.writeString(mBbsBody);
        dest.writeInt(this.mIsJoined ? 1 : 0);
        dest.writeString(mBackgroundImage);
        dest.writeInt(mInterestedCount);
        dest.writeString(mUrl);
        dest.writeInt(this.mShouldShowUpdatedIcon ? 1 : 0);
        dest.writeInt(this.mOwnerIsNull ? 1 : 0);
        dest.writeInt(this.mIsJoinable ? 1 : 0);
        dest.writeInt(this.mIsInterested ? 1 : 0);
        dest.writeInt(mOwnerHostedEventCount);
        dest.writeInt(mOwnerFriendCount);
        dest.writeInt(mMaxMembers);
        dest.writeString(mEventStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this public static CREATOR field; readParcelable and createTypedArrayList
     * locate it by that name.
     */
    public static final Parcelable.Creator<TypeBbsEntryCore> CREATOR =
            new TypeBbsEntryCoreCreator();
}
