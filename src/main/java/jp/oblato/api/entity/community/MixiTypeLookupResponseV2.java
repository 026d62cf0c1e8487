/*
 * Bundles a community, a comment and a board message for display. They are held in
 * TypeLookupResponseV2Core and parceled by that base. The board message is typed as BbsInfo, so a
 * subclass such as CommunityVoiceInfo can be passed in.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeLookupResponseV2Core;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティ、コメント、掲示板の情報を表示するのに使うモデル
 */
@KeepClassMembers
public class MixiTypeLookupResponseV2 extends TypeLookupResponseV2Core implements Parcelable {
    public MixiTypeLookupResponseV2() {
    }

    /**
     * Arguments go to the base in community, comment, bbs_msg order; each is a distinct type, so
     * the compiler catches a swap.
     */
    public MixiTypeLookupResponseV2(MixiTypeCommunityEntryV2 community, MixiTypeCommentEntryV2 comment,
                                    BbsInfo bbs_msg) {
        super(community,comment,bbs_msg);
    }

    protected MixiTypeLookupResponseV2(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeLookupResponseV2> CREATOR
            = new Parcelable.Creator<MixiTypeLookupResponseV2>() {

        @Override
        public MixiTypeLookupResponseV2 createFromParcel(Parcel in) {
            return new MixiTypeLookupResponseV2(in);
        }

        @Override
        public MixiTypeLookupResponseV2[] newArray(int size) {
            return new MixiTypeLookupResponseV2[size];
        }
    };
}
