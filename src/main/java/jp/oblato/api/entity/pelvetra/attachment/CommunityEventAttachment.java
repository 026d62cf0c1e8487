/*
 * Holds a community event's details and passes them between Android components as a Parcelable:
 * the community name, the location, the interested, member and comment counts, a start time, an
 * event-creation flag and logo thumbnails. writeToParcel and the Parcel constructor work as a
 * pair. The constructor reads the eight fields back in exactly the order they were written, and
 * Android reaches that constructor through CREATOR. There are no setters here, so a
 * default-constructed instance holds null strings, zero numbers and a null logo.
 */
package jp.oblato.api.entity.pelvetra.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.media.MixiThumbnails;

import proguard.annotation.KeepClassMembers;

/**
 * イベントの添付ファイル
 */
@KeepClassMembers
public class CommunityEventAttachment implements Parcelable {
    private String mCommunityName;
    private String mEventLocation;
    private int mInterestedCount;
    private int mMemberCount;
    private int mCommentCount;
    private long mStartDateEpochtime;
    /**
     * Kept as a plain int and returned as is. The getter's doc uses 1 for event creation and 0
     * otherwise, and nothing here converts it to a boolean.
     */
    private int mIsEventCreation;
    private MixiThumbnails mCommunityLogos;

    /**
     * コメント数
     * @return コメント数
     */
    public int getCommentCount() {
        return mCommentCount;
    }

    /**
     * コミュニティアイコン
     * @return アイコン
     */
    public MixiThumbnails getCommunityLogo() {
        return mCommunityLogos;
    }

    /**
     * コミュニティ名
     * @return コミュニティ名
     */
    public String getCommunityName() {
        return mCommunityName;
    }

    /**
     * イベントの場所
     * @return イベントの場所
     */
    public String getEventLocation() {
        return mEventLocation;
    }

    /**
     * 興味ありの人数
     * @return 人数
     */
    public int getInterestedCount() {
        return mInterestedCount;
    }

    /**
     * イベント作成かどうか
     * @return イベント作成の場合 1。それ以外 0
     */
    public int getIsEventCreation() {
        return mIsEventCreation;
    }

    /**
     * コミュニティメンバー数
     * @return メンバー数
     */
    public int getMemberCount() {
        return mMemberCount;
    }

    /**
     * イベント開始日時
     * @return イベント開始日時
     */
    public long getStartDateEpochtime() {
        return mStartDateEpochtime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes two strings, three ints, a long, an int and then the logos. A Parcel carries no field
     * names, so the Parcel constructor must follow this exact order. A change made on only one
     * side shifts every later read. The flags are passed on so the nested logos are written under
     * the same conditions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCommunityName);
        dest.writeString(this.mEventLocation);
        dest.writeInt(this.mInterestedCount);
        dest.writeInt(this.mMemberCount);
        dest.writeInt(this.mCommentCount);
        dest.writeLong(this.mStartDateEpochtime);
        dest.writeInt(this.mIsEventCreation);
        // A null logo is written as a null marker and comes back as null.
        dest.writeParcelable(this.mCommunityLogos, flags);
    }

    public CommunityEventAttachment() {}

    /**
     * Mirrors writeToParcel field by field. The thumbnails class's loader is passed so that
     * readParcelable can find the class recorded for the nested logos.
     */
    protected CommunityEventAttachment(Parcel in) {
        this.mCommunityName = in.readString();
        this.mEventLocation = in.readString();
        this.mInterestedCount = in.readInt();
        this.mMemberCount = in.readInt();
        this.mCommentCount = in.readInt();
        this.mStartDateEpochtime = in.readLong();
        this.mIsEventCreation = in.readInt();
        this.mCommunityLogos = in.readParcelable(MixiThumbnails.class.getClassLoader());
    }

    public static final Parcelable.Creator<CommunityEventAttachment> CREATOR
            = new Parcelable.Creator<CommunityEventAttachment>() {
        @Override
        public CommunityEventAttachment createFromParcel(Parcel source) {
            return new CommunityEventAttachment(source);
        }

        @Override
        public CommunityEventAttachment[] newArray(int size) {
            return new CommunityEventAttachment[size];
        }
    };
}
