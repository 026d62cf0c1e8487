/*
 * Fixed set of error kinds that can be reported; a constant's name is stored as text and used as
 * the key that merges repeated reports of the same kind.
 */
package jp.oblato.android.analysis.reporter.entity;

public enum ReportIdentity {
    FriendListIllegalArgumentException,
    HomeSwipeJackHelperImageLoaderNullError,
    MessageInsertionSQLiteConstraintException,
    NaviMenuPromotionalResourceTypeIllegalArgumentException,
    NaviMenuFooterBadgeCountError,
    NaviMenuFooterMissingViewAction,
    UnknownNotificationType,
    WebViewActivityNotFoundException,
    SAXNotRecognizedException,
}
