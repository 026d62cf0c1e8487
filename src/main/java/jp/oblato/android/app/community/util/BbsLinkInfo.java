package jp.oblato.android.app.community.util;

import jp.oblato.api.entity.community.BbsType;

/**
 * Target of a BBS link. Type, community ID and BBS ID are fixed at construction. The other fields
 * are optional and are set afterwards.
 */
public final class BbsLinkInfo {

    private final BbsType type;
    private final String communityId;
    private final String bbsId;

    /**
     * Kept as text, not parsed here. It is null when it was never set.
     */
    private String commentCount;
    private String commentId;
    /**
     * Defaults to 0, and focusTop defaults to false, until they are set.
     */
    private int focusCommentNumber;
    private boolean focusTop;
    private String from;

    /**
     * コンストラクタです。
     *
     * @param type        BBSの種別
     * @param communityId コミュニティID
     * @param bbsId       BBSID
     */
    public BbsLinkInfo(BbsType type, String communityId, String bbsId) {
        this.type = type;
        this.communityId = communityId;
        this.bbsId = bbsId;
    }

    /**
     * BBSIDを取得します。
     *
     * @return BBSID
     */
    public String getBbsId() {
        return bbsId;
    }

    /**
     * BBSの種別を取得します。
     *
     * @return BBSの種別
     */
    public BbsType getType() {
        return type;
    }

    /**
     * コメントの数を取得します。
     *
     * @return コメント数
     */
    public String getCommentCount() {
        return commentCount;
    }

    /**
     * コメントのIDを取得します。
     *
     * @return コメントID
     */
    public String getCommentId() {
        return commentId;
    }

    /**
     * コミュニティIDを取得します。
     *
     * @return コミュニティID
     */
    public String getCommunityId() {
        return communityId;
    }

    /**
     * フォーカスを当てるコメント番号を取得します。
     *
     * @return コメント番号
     */
    public int getFocusCommentNumber() {
        return focusCommentNumber;
    }

    /**
     * トップにフォーカスするかどうかを判定します。
     *
     * @return{@code true} トップにフォーカスする場合
     */
    public boolean isFocusTop() {
        return focusTop;
    }

    /**
     * BBSのfrom値を取得します。
     *
     * @return BBSのfrom値
     */
    public String getFrom() {
        return from;
    }

    /**
     * 必要なデータが存在するかを判定します。
     *
     * @return{@code true} 必要なデータが存在する場合
     */
    public boolean isValid() {
        // Optional fields are not checked. A missing community ID or BBS ID, or a type rejected by
        // BbsType.isValid, makes the info invalid.
        return BbsType.isValid(type) && (communityId != null) && (bbsId != null);
    }

    /**
     * コメントの数を設定します。
     *
     * @param commentCount コメント数
     */
    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * コメントのIDを設定します。
     *
     * @param commentId コメントID
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * フォーカスを当てるコメント番号を設定します。
     *
     * @param focusCommentNumber コメント番号
     */
    public void setFocusCommentNumber(int focusCommentNumber) {
        this.focusCommentNumber = focusCommentNumber;
    }

    /**
     * トップにフォーカスする形に変更します。
     */
    public void markFocusTop() {
        // Once set, this flag cannot be cleared.
        this.focusTop = true;
    }

    /**
     * BBSのfrom値を設定します。
     *
     * @param from BBSのfrom値
     */
    public void setFrom(String from) {
        this.from = from;
    }

}
