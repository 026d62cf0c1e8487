package jp.oblato.android.app.community.event;

/**
 * イベント参加のボタンの見た目を表すPattern.
 *
 */
enum JoinButtonPattern {
    /** 表示,有効化 */
    ENABLED,
    /** 表示,無効化 */
    DISABLED,
    /** 表示,無効化(コミュのオーナNull) */
    DISABLED_OWNER_NULL,
    /** 表示,無効化(コミュイベントの申請中) */
    DISABLED_APPROVAL_PENDING,
    /** 表示,無効化(参加済み) */
    DONE,
    /** 表示,有効化(申請,承認 条件があるもの) */
    APPROVAL,
    /**
     * The trailing semicolon ends the constant list, leaving room for members.
     */
    ;
}
