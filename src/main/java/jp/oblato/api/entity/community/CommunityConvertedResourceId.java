/*
 * Groups five values, a community id, a thread id, a numeric thread type, a comment number and a
 * comment id, in a holder that can pass through an Android Parcel. All fields are final and set
 * only by the two constructors, so an instance's references and ints never change after it is
 * built.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class CommunityConvertedResourceId implements Parcelable {

    private final String communityId;
    private final String bbsId;
    /**
     * Kept as a plain int, and this class does no checks on it, so any value is stored and
     * parcelled as given.
     */
    private final int bbsType;
    private final int commentNumber;
    private final String commentId;

    public CommunityConvertedResourceId(final String communityId, final String bbsId, final int bbsType,
            final int commentNumber, final String commentId) {
        this.communityId = communityId;
        this.bbsId = bbsId;
        this.bbsType = bbsType;
        this.commentNumber = commentNumber;
        this.commentId = commentId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getBbsId() {
        return bbsId;
    }

    public int getBbsType() {
        return bbsType;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public String getCommentId() {
        return commentId;
    }

    protected CommunityConvertedResourceId(Parcel in) {
        this.communityId = in.readString();
        this.bbsId = in.readString();
        // These reads follow the same order as writeToParcel: two strings, two ints, then the
        // comment id string. Reordering either side misreads every field after the change.
        this.bbsType = in.readInt();
        this.commentNumber = in.readInt();
        this.commentId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string fields may be null, and writeString and readString carry a null through a
        // round trip as null.
        dest.writeString(this.communityId);
        dest.writeString(this.bbsId);
        dest.writeInt(this.bbsType);
        dest.writeInt(this.commentNumber);
        dest.writeString(this.commentId);
    }

    /**
     * This public static CREATOR is what Android's parcel reading looks up to rebuild instances
     * through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CommunityConvertedResourceId> CREATOR = new Parcelable.Creator<CommunityConvertedResourceId>() {
        @Override
        public CommunityConvertedResourceId createFromParcel(Parcel source) {
            return new CommunityConvertedResourceId(source);
        }

        @Override
        public CommunityConvertedResourceId[] newArray(int size) {
            return new CommunityConvertedResourceId[size];
        }
    };
}
