/*
 * Detailed data for one comment: attached image pairs, a feedback list, id, attached_files, icon
 * id, liked and deleted flags, owner and text. TypeReplyCommentCore stores it and fixes the parcel
 * layout. This subclass forwards construction, writing and reading unchanged.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.TypeReplyCommentCore;
import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

/**
 * コメントの詳細情報を保持するためのモデル
 */
@KeepClassMembers
public class MixiTypeReplyComment extends TypeReplyCommentCore implements Parcelable {

    public MixiTypeReplyComment() {
    }

    /**
     * Nine arguments are forwarded in order; id, attached_files and icon_id are consecutive ints,
     * and is_liked and is_deleted are booleans, so a transposition among them compiles without
     * error.
     */
    public MixiTypeReplyComment(List<MixiTypeCommentImages> comment_images,
                                MixiTypeFeedbackList feedback_list, int id, int attached_files,
                                int icon_id, boolean is_liked, MixiPersonCompat owner,
                                boolean is_deleted, String text) {
        super(comment_images, feedback_list, id, attached_files, icon_id, is_liked, owner,
                is_deleted, text);
    }


    protected MixiTypeReplyComment(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeReplyComment> CREATOR
            = new Parcelable.Creator<MixiTypeReplyComment>() {
        @Override
        public MixiTypeReplyComment createFromParcel(Parcel in) {
            return new MixiTypeReplyComment(in);
        }

        @Override
        public MixiTypeReplyComment[] newArray(int size) {
            return new MixiTypeReplyComment[size];
        }
    };
}
