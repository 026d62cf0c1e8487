/*
 * Turns bbs page URLs into BbsLinkInfo and opens them. parseBbsUrl takes the type from the path
 * and the ids from the query, and returns null unless the result is valid. openBbsLink then
 * branches on the type: topics and events open activities inside the app, while announcements,
 * enquetes and community voices rebuild a web URL from the stored parameters and open it through
 * WebIntentUtils. The boolean result tells whether the link was handled.
 */
package jp.oblato.android.app.community.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.community2.ReadCountDao;

import java.util.Locale;

import jp.oblato.android.app.community.EventCommentListActivity;
import jp.oblato.android.app.community.EventTopActivity;
import jp.oblato.android.app.community.bbs.ViewBbsActivity;
import jp.oblato.android.util.WebIntentUtils;
import jp.oblato.api.entity.community.BbsType;

public class CommunityUrlRouter {

    /**
     * コンストラクタです。
     */
    private CommunityUrlRouter() {
    }

    /**
     * BBSのURLを解析します。
     *
     * @param bbsUrl BBSのURL
     * @return BBSのURL情報
     */
    public static BbsLinkInfo parseBbsUrl(String bbsUrl) {
        // For a query such as "?comm_id=5&id=7&comment_count=30", communityId is "5", bbsId is "7"
        // and the comment count is "30".
        Uri uri = Uri.parse(bbsUrl);

        BbsType type = BbsType.fromPath(uri.getPath());
        String communityId = uri.getQueryParameter("comm_id");
        String bbsId = uri.getQueryParameter("id");
        BbsLinkInfo bbsMessage = new BbsLinkInfo(type, communityId, bbsId);
        // Returning early means the optional parameters are read only for links that can be
        // opened.
        if (!bbsMessage.isValid()) {
            return null;
        }

        // Any missing parameter stays null; the focus fields are not set here, so they keep 0 and
        // false unless the caller changes them.
        bbsMessage.setCommentCount(uri.getQueryParameter("comment_count"));
        bbsMessage.setCommentId(uri.getQueryParameter("comment_id"));
        bbsMessage.setFrom(uri.getQueryParameter("from"));
        return bbsMessage;
    }

    /**
     * BBSのURLを開きます。
     *
     * @param context       コンテキスト
     * @param bbsLinkInfo   BBSのURL情報
     * @return {@code true} 指定されたURL情報が利用できる場合
     */
    public static boolean openBbsLink(Context context, BbsLinkInfo bbsLinkInfo) {
        // A null result from parseBbsUrl ends here with false.
        if (bbsLinkInfo == null) {
            return false;
        }

        Intent intent;
        switch (bbsLinkInfo.getType()) {
            case TOPIC:
            case EVENT:
                // Checked again because the caller may build the info directly, with ids missing.
                if (!bbsLinkInfo.isValid()) {
                    return false;
                }
                intent = switch (bbsLinkInfo.getType()) {
                    case TOPIC -> {
                        Intent topicIntent = new Intent(context, ViewBbsActivity.class);
                        topicIntent.putExtra("jp.oblato.android.app.community.bbs.BbsActivity2.EXTRA_COMMUNITY_ID",
                                bbsLinkInfo.getCommunityId());
                        topicIntent.putExtra("jp.oblato.android.app.community.bbs.BbsActivity2.EXTRA_BBS_ID",
                                bbsLinkInfo.getBbsId());
                        // The focus extras tell the screen whether to show the top or a given
                        // comment number; 0 is passed when no number was set.
                        topicIntent.putExtra("jp.oblato.android.app.community.bbs.BbsActivity2.EXTRA_FOCUS_TOP",
                                bbsLinkInfo.isFocusTop());
                        topicIntent.putExtra("jp.oblato.android.app.community.bbs.BbsActivity2.EXTRA_FOCUS_COMMENT_NUMBER",
                                bbsLinkInfo.getFocusCommentNumber());
                        yield topicIntent;
                    }
                    // In events, focusTop picks the event top screen; otherwise the comment list
                    // opens at the focus number, and the isFocusTop value passed there is always
                    // false.
                    case EVENT -> bbsLinkInfo.isFocusTop() ?
                            EventTopActivity.createIntent(context, bbsLinkInfo.getCommunityId(), bbsLinkInfo.getBbsId()) :
                            EventCommentListActivity.createIntent(context, bbsLinkInfo.getCommunityId(), bbsLinkInfo.getBbsId(), bbsLinkInfo.isFocusTop(), bbsLinkInfo.getFocusCommentNumber(), false);
                    default -> null;
                };
                context.startActivity(intent);
                break;
            case ANNOUNCEMENT:
            case ENQUETE:
            case COMMUNITY_VOICE:
                if (!bbsLinkInfo.isValid()) {
                    return false;
                }
                Uri bbsUri;
                Uri.Builder uriBuilder;
                switch (bbsLinkInfo.getType()) {
                    case ANNOUNCEMENT:
                        // Each of the three types maps to its own web page, which gets the same
                        // query parameter names that parseBbsUrl reads.
                        uriBuilder = Uri.parse("https://oblato.jp/view_community_announcement.pl").buildUpon();
                        break;
                    case ENQUETE:
                        uriBuilder = Uri.parse("https://oblato.jp/view_enquete.pl").buildUpon();
                        break;
                    case COMMUNITY_VOICE:
                        uriBuilder = Uri.parse("https://oblato.jp/view_community_voice.pl").buildUpon();
                        break;
                    default:
                        return false;
                }
                if (bbsLinkInfo.getCommunityId() != null) {
                    uriBuilder.appendQueryParameter("comm_id", bbsLinkInfo.getCommunityId());
                }
                if (bbsLinkInfo.getBbsId() != null) {
                    uriBuilder.appendQueryParameter("id", bbsLinkInfo.getBbsId());
                }
                // The comment count and "from" are appended only when present, so absent values
                // add no empty parameters.
                if (bbsLinkInfo.getCommentCount() != null) {
                    uriBuilder.appendQueryParameter("comment_count", bbsLinkInfo.getCommentCount());
                }
                if (bbsLinkInfo.getFrom() != null) {
                    uriBuilder.appendQueryParameter("from", bbsLinkInfo.getFrom());
                }
                if (bbsLinkInfo.getCommentId() != null) {
                    uriBuilder.appendQueryParameter("comment_id", bbsLinkInfo.getCommentId());
                    // The fragment repeats the comment id with a prefix; for example, comment_id
                    // "abc" gives the fragment "comment_id_abc".
                    uriBuilder.fragment(String.format(Locale.US, "%s%s", "comment_id_", bbsLinkInfo.getCommentId()));
                }
                bbsUri = uriBuilder.build();
                if (bbsUri == null) {
                    return false;
                }
                // The comment count is saved as the read count before the page opens. A count that
                // is not a decimal integer string is not saved.
                if (bbsLinkInfo.getCommentCount() != null) {
                    // The DAO is created from the application context rather than from the context
                    // passed in. For example, a count of "30" saves 30, and "30a" saves nothing.
                    ReadCountDao readCountDao = new ReadCountDao(context.getApplicationContext());
                    String bbsId = bbsLinkInfo.getBbsId();
                    String communityId = bbsLinkInfo.getCommunityId();
                    try {
                        readCountDao.saveReadCount(Integer.parseInt(bbsLinkInfo.getCommentCount()), bbsId, communityId);
                    } catch (NumberFormatException e) {
                        // The page still opens; the read count stays as it was.
                    }
                }
                // The web page opens after the read count is saved, whether or not the count
                // parsed.
                WebIntentUtils.openUrl(context, bbsUri, null);
                break;

            default:
                return false;
        }
        // True means an activity was started or a URL was opened.
        return true;
    }
}
