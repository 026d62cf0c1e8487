/*
 * Holds one board entry tied to a community: community id, name and logos, board id, title and
 * type, comment count, last comment time and a web view URL. Identity rests on the board id and
 * community id alone, which equals and hashCode both use, so entries stay equal in collections
 * even after their counts or titles change. getLogo picks one of the two logos, and the Parcel
 * constructor reads fields back in writeToParcel's order.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import app.compare.ObjectUtils;

import jp.oblato.api.entity.media.MixiLogo;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティ参加時の新着情報エントリーの雛形です。
 */
@KeepClassMembers
public class CommunitySubscribedEntry implements Parcelable {

    private String mCommunityId;
    private String mCommunityName;
    private MixiLogo mLargeLogo;
    private MixiLogo mSmallLogo;
    private String mBbsId;
    private String mBbsTitle;
    private String mBbsType;
    private int mCommentCount;
    private long mLastCommentTimestamp;
    private String mWebviewUrl;

    public CommunitySubscribedEntry() {
    }

    /**
     * Compares only mBbsId and mCommunityId through ObjectUtils.equalsNullSafe. Title, counts,
     * timestamp and logos are ignored, so an entry with 3 comments equals the same board's entry
     * with 10.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CommunitySubscribedEntry) {
            CommunitySubscribedEntry otherCommunitySubscribedEntry = (CommunitySubscribedEntry) o;
            return ObjectUtils.equalsNullSafe(mBbsId, otherCommunitySubscribedEntry.mBbsId)
                    && ObjectUtils.equalsNullSafe(mCommunityId, otherCommunitySubscribedEntry.mCommunityId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two ids that equals compares, so two entries with equal ids get the same
        // hash; Arrays.hashCode counts a null id as 0.
        return Arrays.hashCode(new Object[] {mBbsId, mCommunityId});
    }

    public String getCommunityId() {
        return mCommunityId;
    }

    public String getCommunityName() {
        return mCommunityName;
    }

    public MixiLogo getLargeLogo() {
        return mLargeLogo;
    }

    public MixiLogo getSmallLogo() {
        return mSmallLogo;
    }

    public String getBbsId() {
        return mBbsId;
    }

    public String getBbsTitle() {
        return mBbsTitle;
    }

    public String getBbsType() {
        return mBbsType;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public long getLastCommentTimestamp() {
        return mLastCommentTimestamp;
    }

    public String getWebviewUrl() {
        return mWebviewUrl;
    }

    /**
     * Prefers the large logo, falls back to the small one and returns null if neither is set; with
     * only mSmallLogo present, for example, the small logo is returned.
     */
    public MixiLogo getLogo() {
        if (getLargeLogo() != null) {
            return getLargeLogo();
        } else if (getSmallLogo() != null) {
            return getSmallLogo();
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel format; the protected constructor below must read the
        // same types in the same sequence, including readLong for the long timestamp.
        dest.writeString(this.mCommunityId);
        dest.writeString(this.mCommunityName);
        dest.writeParcelable(this.mLargeLogo, flags);
        dest.writeParcelable(this.mSmallLogo, flags);
        dest.writeString(this.mBbsId);
        dest.writeString(this.mBbsTitle);
        dest.writeString(this.mBbsType);
        dest.writeInt(this.mCommentCount);
        dest.writeLong(this.mLastCommentTimestamp);
        dest.writeString(this.mWebviewUrl);
    }

    /**
     * Protected, so entries are rebuilt from a Parcel through CREATOR, subclasses or code in this
     * package.
     */
    protected CommunitySubscribedEntry(Parcel in) {
        this.mCommunityId = in.readString();
        this.mCommunityName = in.readString();
        this.mLargeLogo = in.readParcelable(MixiLogo.class.getClassLoader());
        this.mSmallLogo = in.readParcelable(MixiLogo.class.getClassLoader());
        this.mBbsId = in.readString();
        this.mBbsTitle = in.readString();
        this.mBbsType = in.readString();
        this.mCommentCount = in.readInt();
        this.mLastCommentTimestamp = in.readLong();
        this.mWebviewUrl = in.readString();
    }

    public static final Parcelable.Creator<CommunitySubscribedEntry> CREATOR = new Parcelable.Creator<CommunitySubscribedEntry>() {
        @Override
        public CommunitySubscribedEntry createFromParcel(Parcel source) {
            return new CommunitySubscribedEntry(source);
        }

        @Override
        public CommunitySubscribedEntry[] newArray(int size) {
            return new CommunitySubscribedEntry[size];
        }
    };
}
