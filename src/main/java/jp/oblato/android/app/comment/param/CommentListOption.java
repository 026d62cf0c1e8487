package jp.oblato.android.app.comment.param;

/**
 * コメント一覧の取得範囲と順序.
 */
public class CommentListOption {
    /** 取得する件数. 0 以下ならサーバーの既定 */
    public int limit;
    /** 取得を始める位置 */
    public int offset;
    /** true なら新しい順 */
    public boolean reverse;
}
