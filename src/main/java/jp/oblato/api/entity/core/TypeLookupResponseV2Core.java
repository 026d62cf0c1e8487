/*
 * Bundles a community entry, a comment entry and board info from one lookup response, and carries
 * them through an Android Parcel. Each nested object is written with writeParcelable, which
 * records its class name before its contents. The Parcel constructor reads them back in the same
 * order: community, comment, board info. CREATOR hands incoming parcels to that constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.MixiTypeCommentEntryV2;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeLookupResponseV2Core implements Parcelable {

    private MixiTypeCommunityEntryV2 mCommunity;
    private MixiTypeCommentEntryV2 mComment;
    private BbsInfo mBbs;

    public BbsInfo getBbs() {
        return mBbs;
    }

    public MixiTypeCommentEntryV2 getComment() {
        return mComment;
    }

    public MixiTypeCommunityEntryV2 getCommunity() {
        return mCommunity;
    }

    /**
     * All three references stay null.
     */
    public TypeLookupResponseV2Core() {}

    public static final Creator<TypeLookupResponseV2Core> CREATOR = new Creator<TypeLookupResponseV2Core> () {
        @Override
        public TypeLookupResponseV2Core createFromParcel(Parcel source) {
            return new TypeLookupResponseV2Core(source);
        }

        @Override
        public TypeLookupResponseV2Core[] newArray(int size) {
            return new TypeLookupResponseV2Core[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags pass on to each nested object's own writeToParcel.
        dest.writeParcelable(mCommunity, flags);
        dest.writeParcelable(mComment, flags);
        dest.writeParcelable(mBbs, flags);
    }

    public TypeLookupResponseV2Core(MixiTypeCommunityEntryV2 community, MixiTypeCommentEntryV2 comment, BbsInfo bbs) {
        mCommunity = community;
        mComment = comment;
        mBbs = bbs;
    }

    public TypeLookupResponseV2Core(Parcel source) {
        // Each read is given the class loader of its declared type, so the class name stored in
        // the parcel can be resolved to that type. The reads must follow the write order above.
        mCommunity = source.readParcelable(MixiTypeCommunityEntryV2.class.getClassLoader());
        mComment = source.readParcelable(MixiTypeCommentEntryV2.class.getClassLoader());
        mBbs = source.readParcelable(BbsInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
