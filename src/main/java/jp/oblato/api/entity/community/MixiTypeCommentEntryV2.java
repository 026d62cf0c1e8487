/*
 * Represents a comment with its nested parts: a child reply entry, attached image pairs, a
 * feedback list, a replied-to comment, the owner, and several flags and counts. All of it lives in
 * TypeCommentEntryV2Core. This subclass only forwards construction and Parcel writing and reading
 * there, so changes to the parcel layout belong in the base.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.TypeCommentEntryV2Core;
import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

/**
 * mixiコメント２を扱うためのクラス
 */
@KeepClassMembers
public class MixiTypeCommentEntryV2 extends TypeCommentEntryV2Core implements Parcelable {

    public MixiTypeCommentEntryV2() {
    }

    /**
     * Eleven arguments are forwarded in the same order; child_size, comment_id and icon_id are
     * ints, and is_liked and is_deleted are booleans, so a transposition among them compiles
     * silently.
     */
    public MixiTypeCommentEntryV2(MixiTypeReplyCommentEntry child_comment,
                                  List<MixiTypeCommentImages> comment_images,
                                  MixiTypeFeedbackList feedback_list,
                                  MixiTypeReplyComment reply_comment, int child_size,
                                  int comment_id, int icon_id, boolean is_liked,
                                  MixiPersonCompat owner, boolean is_deleted, String text) {
        super(child_comment, comment_images, feedback_list, reply_comment, child_size,
                comment_id, icon_id, is_liked, owner, is_deleted, text);
    }

    protected MixiTypeCommentEntryV2(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeCommentEntryV2> CREATOR
            = new Parcelable.Creator<MixiTypeCommentEntryV2>() {
        @Override
        public MixiTypeCommentEntryV2 createFromParcel(Parcel in) {
            return new MixiTypeCommentEntryV2(in);
        }

        @Override
        public MixiTypeCommentEntryV2[] newArray(int size) {
            return new MixiTypeCommentEntryV2[size];
        }
    };
}
