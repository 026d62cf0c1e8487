/*
 * Holds one page of recommended communities and passes it across an Android Parcel. The page has
 * next and previous paging flags, a total row count, the community entries and a separate list of
 * join-flag statuses. writeToParcel and the Parcel constructor must handle the five fields in the
 * same order. Each list is rebuilt through the CREATOR of its element type.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class BeginnerStaticRecommendCommunities implements Parcelable {

    /** 次ページ取得が可能か */
    private boolean mHasNext;

    /** 前ページ取得が可能か */
    private boolean mHasPrev;

    /** 初心者参加必須コミュのステータス */
    private List<BeginnerMustJoinStatus> mBeginnerMustJoinList;

    /** コミュニティ情報 */
    private List<CommunityEntryV2> mContent;

    /** コミュの総件数 */
    private int mTotalRows;

    public BeginnerStaticRecommendCommunities(
            final boolean hasNext,
            final boolean hasPrev,
            final List<BeginnerMustJoinStatus> beginnerMustJoinList,
            final List<CommunityEntryV2> content,
            final int totalRows
    ) {
        this.mHasNext = hasNext;
        this.mHasPrev = hasPrev;
        this.mBeginnerMustJoinList = beginnerMustJoinList;
        this.mContent = content;
        this.mTotalRows = totalRows;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this object.
     */
    public List<BeginnerMustJoinStatus> getBeginnerMustJoinList() {
        return this.mBeginnerMustJoinList;
    }

    public List<CommunityEntryV2> getContent() {
        return this.mContent;
    }

    public boolean getHasNext() {
        return this.mHasNext;
    }

    public boolean getHasPrev() {
        return this.mHasPrev;
    }

    public int getTotalRows() {
        return this.mTotalRows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(
            final Parcel dest,
            final int flags
    ) {
        // Each boolean is written as an int, 1 for true and 0 for false, to match the reads in the
        // Parcel constructor.
        dest.writeInt(this.mHasNext ? 1 : 0);
        dest.writeInt(this.mHasPrev ? 1 : 0);
        // writeTypedList puts each element through its own writeToParcel. A null list is written
        // as a marker, so the reader gets null back instead of an empty list.
        dest.writeTypedList(this.mBeginnerMustJoinList);
        dest.writeTypedList(this.mContent);
        dest.writeInt(this.mTotalRows);
    }

    public BeginnerStaticRecommendCommunities(Parcel in) {
        // Only the value 1 maps to true, which matches the 1 or 0 written by writeToParcel.
        this.mHasNext = (in.readInt() == 1);
        this.mHasPrev = (in.readInt() == 1);
        // The reads must follow the write order exactly, or the bytes of one list would be parsed
        // with the other list's CREATOR.
        this.mBeginnerMustJoinList = in.createTypedArrayList(BeginnerMustJoinStatus.CREATOR);
        this.mContent = in.createTypedArrayList(CommunityEntryV2.CREATOR);
        this.mTotalRows = in.readInt();
    }

    /**
     * Leaves both lists null, both flags false and the total at 0, so callers of the list getters
     * must handle null.
     */
    public BeginnerStaticRecommendCommunities() {
    }

    public static final Creator<BeginnerStaticRecommendCommunities> CREATOR = new Creator<BeginnerStaticRecommendCommunities>() {
        public BeginnerStaticRecommendCommunities createFromParcel(Parcel source) {
            return new BeginnerStaticRecommendCommunities(source);
        }

        public BeginnerStaticRecommendCommunities[] newArray(int size) {
            return new BeginnerStaticRecommendCommunities[size];
        }
    };
}
