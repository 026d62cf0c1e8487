package jp.oblato.android.app.comment.param;

import jp.oblato.api.ResourceId;

/**
 * コメント一覧を取得する対象 (投稿のリソースIDと操作主体のID).
 */
public class CommentListRequest {
    /** 投稿のリソースID */
    public ResourceId resourceId;
    /** 操作主体のID */
    public String viewerId;
}
