/*
 * Picks the error display for community screens. A response exception with status 403 or 404 gets
 * a fixed status code and messages that include the community name; any other exception goes to
 * the helper's generic display.
 */
package jp.oblato.android.app.community.util;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.api.exception.MixiApiResponseException;

public class CommunityErrorHandler {

    /**
     * ステータスの表示・判断を行います。
     *
     * @param activity   コミュニティ向けActivity
     * @param statusView 表示させるView
     * @param exception  レスポンスから取得した例外
     * @param name       コミュニティ名
     */
    public static void handleError(BaseActivity activity, CommonStatusViewHelper statusView,
                                   Exception exception, String name) {
        // Only response exceptions carry an HTTP status code; any other exception goes to the
        // generic branch below.
        if (exception instanceof MixiApiResponseException) {
            MixiApiResponseException e = (MixiApiResponseException) exception;
            int statusCode = e.getStatusCode();
            if (statusCode == 403) {
                // 403 maps to code 1002 with the permission-denied texts, where the name fills in
                // both the title and the message.
                statusView.showStatusWithCode(1002,
                                                     activity.getString(R.string.community_bbs_error_permission_denied, name),
                                                     activity.getString(R.string.community_bbs_error_permission_denied_message, name),
                                                     activity.getString(R.string.community_bbs_error_permission_denied_next_action));
            } else if (statusCode == 404) {
                // 404 maps to code 1001 with the not-found texts and a "go back" next action.
                statusView.showStatusWithCode(1001,
                                                     activity.getString(R.string.error_not_found, name),
                                                     activity.getString(R.string.error_not_found_message, name),
                                                     activity.getString(R.string.error_next_action_back));

            } else {
                // Any other status, such as 500, falls back to the generic display.
                statusView.showExceptionStatus(exception);
            }
        } else {
            statusView.showExceptionStatus(exception);
        }
    }

}
