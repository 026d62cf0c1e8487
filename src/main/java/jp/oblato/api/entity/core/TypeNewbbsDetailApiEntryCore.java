/*
 * Holds the details of a board entry for transfer through an Android Parcel. These are the
 * community info, a flag for whether a comment exists, the latest comment, the board info and a
 * flag for a newly created board. writeToParcel interleaves nested parcelables and int-encoded
 * flags. The Parcel constructor must read them in that same mixed order, or an object read lands
 * where an int is expected. CREATOR delegates to that constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeNewbbsDetailApiEntryCore implements Parcelable {

    private CommunityInfo mCommunity;
    private boolean mExistComment;
    private BbsComment mLatestComment;
    private BbsInfo mBbs;
    private boolean mIsNewCreatedBbs;

    public BbsInfo getBbs() {
        return mBbs;
    }

    public CommunityInfo getCommunity() {
        return mCommunity;
    }

    public boolean getExistComment() {
        return mExistComment;
    }

    public boolean getIsNewCreatedBbs() {
        return mIsNewCreatedBbs;
    }

    public BbsComment getLatestComment() {
        return mLatestComment;
    }

    /**
     * Leaves the three objects null and both flags false.
     */
    public TypeNewbbsDetailApiEntryCore() {}

    public static final Creator<TypeNewbbsDetailApiEntryCore> CREATOR = new Creator<TypeNewbbsDetailApiEntryCore> () {
        @Override
        public TypeNewbbsDetailApiEntryCore createFromParcel(Parcel source) {
            return new TypeNewbbsDetailApiEntryCore(source);
        }

        @Override
        public TypeNewbbsDetailApiEntryCore[] newArray(int size) {
            return new TypeNewbbsDetailApiEntryCore[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects go through writeParcelable with the caller's flags, so each writes its
        // class name and then its own fields.
        dest.writeParcelable(mCommunity, flags);
        // Flags are stored as ints: 1 for true, 0 for false.
        dest.writeInt(mExistComment ? 1 : 0);
        dest.writeParcelable(mLatestComment, flags);
        dest.writeParcelable(mBbs, flags);
        dest.writeInt(mIsNewCreatedBbs ? 1 : 0);
    }

    public TypeNewbbsDetailApiEntryCore(CommunityInfo community, boolean existComment, BbsComment latestComment, BbsInfo bbs, boolean isNewCreatedBbs) {
        mCommunity = community;
        mExistComment = existComment;
        mLatestComment = latestComment;
        mBbs = bbs;
        mIsNewCreatedBbs = isNewCreatedBbs;
    }

    public TypeNewbbsDetailApiEntryCore(Parcel source) {
        // Each object read uses its declared type's class loader to resolve the class name stored
        // by writeParcelable.
        mCommunity = source.readParcelable(CommunityInfo.class.getClassLoader());
        // Only a stored 1 gives true.
        mExistComment = source.readInt() == 1;
        mLatestComment = source.readParcelable(BbsComment.class.getClassLoader());
        mBbs = source.readParcelable(BbsInfo.class.getClassLoader());
        // The last read matches the last write, the new-board flag.
        mIsNewCreatedBbs = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
