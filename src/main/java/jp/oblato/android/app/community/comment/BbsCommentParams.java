/*
 * Bundles everything needed to draw one BBS comment into an immutable value that can be passed
 * between Activities and Fragments through a Parcel. It holds the community, the thread, the
 * comment, and whether reply and feedback actions may be shown. writeToParcel and the
 * package-private Parcel constructor must handle the fields in the same order, and CREATOR is how
 * the Android framework rebuilds instances.
 */
package jp.oblato.android.app.community.comment;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

public class BbsCommentParams implements Parcelable {
    private final CommunityInfo communityInfo;
    private final BbsInfo bbsInfo;
    private final BbsComment bbsComment;
    /**
     * Gates the action row in BbsCommentRenderer and, in BbsCommentAdapter, the parent-comment
     * row.
     */
    private final boolean showActions;

    public BbsCommentParams(CommunityInfo communityInfo, BbsInfo bbsInfo, BbsComment bbsComment, boolean showActions) {
        this.communityInfo = communityInfo;
        this.bbsInfo = bbsInfo;
        this.bbsComment = bbsComment;
        this.showActions = showActions;
    }

    public final BbsComment getBbsComment() {
        return bbsComment;
    }

    public final BbsInfo getBbsInfo() {
        return bbsInfo;
    }

    public final CommunityInfo getCommunityInfo() {
        return communityInfo;
    }

    public final boolean getShowActions() {
        return showActions;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Written as community, thread, comment, flag; the Parcel constructor reads in exactly
        // this order, so a new field means changing both.
        out.writeParcelable(communityInfo, flags);
        out.writeParcelable(bbsInfo, flags);
        out.writeParcelable(bbsComment, flags);
        // The flag is stored as int 1 or 0; any other value read back becomes false.
        out.writeInt(showActions ? 1 : 0);
    }

    public static final Parcelable.Creator<BbsCommentParams> CREATOR = new Creator<BbsCommentParams>() {
        @Override
        public final BbsCommentParams createFromParcel(Parcel in) {
            return new BbsCommentParams(in);
        }

        @Override
        public final BbsCommentParams[] newArray(int size) {
            return new BbsCommentParams[size];
        }
    };

    /*package*/ BbsCommentParams(Parcel in) {
        // Each nested Parcelable is read with its own class's loader so the framework can find its
        // CREATOR.
        communityInfo = in.readParcelable(CommunityInfo.class.getClassLoader());
        bbsInfo = in.readParcelable(BbsInfo.class.getClassLoader());
        bbsComment = in.readParcelable(BbsComment.class.getClassLoader());
        showActions = in.readInt() == 1;
    }
}
