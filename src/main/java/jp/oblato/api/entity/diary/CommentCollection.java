/*
 * Holds a comment count, a can-comment flag and a list of comment entities, and moves them across
 * an Android Parcel. The Parcel constructor, reached through CREATOR, reads count, flag and then
 * list in the same order that writeToParcel writes them, so the two must change together.
 */
package jp.oblato.api.entity.diary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

import proguard.annotation.KeepClassMembers;

/**
 * コメントコレクションです。
 *
 */
@KeepClassMembers
public class CommentCollection implements Parcelable {

    private int mCount;
    private int mCanComment;
    private List<MixiCommentEntity> mList;

    /**
     * {@link jp.oblato.api.entity.diary.CommentCollection}を構築します。
     */
    public CommentCollection() {

    }

    /**
     * Rebuilds an instance from a Parcel. Reordering these reads without reordering writeToParcel
     * would shift every value into the wrong field. A list written as null comes back null.
     */
    public CommentCollection(Parcel in) {
        mCount = in.readInt();
        mCanComment = in.readInt();
        mList = in.createTypedArrayList(MixiCommentEntity.CREATOR);
    }

    /**
     * {@link jp.oblato.api.entity.diary.CommentCollection}を構築します。
     * @param count コメントの総数
     * @param canComment コメント可能ならば 0 以外
     * @param list コメントのリスト
     */
    public CommentCollection(int count, int canComment, List<MixiCommentEntity> list) {
        mCount = count;
        mCanComment = canComment;
        mList = list;
    }

    /**
     * Treats any nonzero flag as allowed: 1 gives true, 0 gives false, and an unexpected 2 also
     * gives true.
     */
    public boolean canComment() {
        return getCanComment() != 0;
    }

    /**
     * コメント可能かを取得します。
     * @return コメント可能ならば 1, そうでないならば 0
     */
    public int getCanComment() {
        return mCanComment;
    }

    /**
     * コメントの総数を取得します。
     * @return コメントの総数
     */
    public int getCount() {
        return mCount;
    }

    /**
     * コメントのリストを取得します。
     * @return コメントのリスト
     */
    public List<MixiCommentEntity> getList() {
        // Returns the stored list itself, so changes made through it are seen by this object and
        // by later writeToParcel calls.
        return mList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCount);
        dest.writeInt(mCanComment);
        dest.writeTypedList(mList);
    }

    public static final Creator<CommentCollection> CREATOR = new Creator<CommentCollection>() {
        @Override
        public CommentCollection createFromParcel(Parcel in) {
            return new CommentCollection(in);
        }

        @Override
        public CommentCollection[] newArray(int size) {
            return new CommentCollection[size];
        }
    };

}
