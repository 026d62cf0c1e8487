/*
 * Holds a set of community board comments: flags for further entries after and before, a total
 * count, and the entries. Each entry is a MixiTypeLookupResponseV2 grouping a community, a comment
 * and a board message. State and parcel layout belong to TypeCommunityBbsCommentCollectionCore,
 * and this class forwards to it.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.TypeCommunityBbsCommentCollectionCore;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティ掲示板のコメントのモデル
 */
@KeepClassMembers
public class MixiTypeCommunityBbsCommentCollection extends TypeCommunityBbsCommentCollectionCore implements Parcelable {

    public MixiTypeCommunityBbsCommentCollection() {
    }

    /**
     * hasNext and hasPrev are adjacent booleans, so passing them swapped compiles. totalCount is
     * passed as given and is not compared with the size of entries here.
     */
    public MixiTypeCommunityBbsCommentCollection(boolean hasNext, boolean hasPrev,
                                                 int totalCount,
                                                 List<MixiTypeLookupResponseV2> entries) {
        super(hasNext, hasPrev, totalCount, entries);
    }

    protected MixiTypeCommunityBbsCommentCollection(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeCommunityBbsCommentCollection> CREATOR
            = new Parcelable.Creator<MixiTypeCommunityBbsCommentCollection>() {
        @Override
        public MixiTypeCommunityBbsCommentCollection createFromParcel(Parcel in) {
            return new MixiTypeCommunityBbsCommentCollection(in);
        }

        @Override
        public MixiTypeCommunityBbsCommentCollection[] newArray(int size) {
            return new MixiTypeCommunityBbsCommentCollection[size];
        }
    };
}
