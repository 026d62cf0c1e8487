/*
 * Class with no members. CommunityBbsCommentBridge gets an instance through field injection.
 */
package jp.oblato.android.common.webview.bridges;

public class FileTypeFilter {
}
