/*
 * Bundles a board comment with the community id and board id it belongs to, so the three travel
 * together, for example through a Parcel. The fields are final and set only by the constructors.
 * writeToParcel writes the two ids and then the comment, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that order.
 */
package jp.oblato.android.app.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.BbsComment;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class BbsCommentContainer implements Parcelable {

    private final String mCommunityId;
    private final String mBbsId;
    private final BbsComment mBbsComment;

    public BbsCommentContainer(String communityId, String bbsId, BbsComment bbsComment) {
        this.mCommunityId = communityId;
        this.mBbsId = bbsId;
        this.mBbsComment = bbsComment;
    }

    public BbsComment getBbsComment() {
        return mBbsComment;
    }

    public String getBbsId() {
        return mBbsId;
    }

    public String getCommunityId() {
        return mCommunityId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCommunityId);
        dest.writeString(mBbsId);
        // The comment is written as a nested parcelable, passing on the same flags.
        dest.writeParcelable(mBbsComment, flags);
    }

    private BbsCommentContainer(Parcel src) {
        mCommunityId = src.readString();
        mBbsId = src.readString();
        // The comment class's loader is passed so the nested parcelable can be recreated.
        mBbsComment = src.readParcelable(BbsComment.class.getClassLoader());
    }

    public static final Creator<BbsCommentContainer> CREATOR = new Creator<BbsCommentContainer>() {
        public BbsCommentContainer createFromParcel(Parcel source) {
            return new BbsCommentContainer(source);
        }

        public BbsCommentContainer[] newArray(int size) {
            return new BbsCommentContainer[size];
        }
    };
}
