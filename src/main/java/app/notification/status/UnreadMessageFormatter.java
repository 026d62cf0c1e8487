package app.notification.status;

import android.content.Context;

import jp.oblato.android.R;

/**
 * 通知バーに出す未読件数の要約 (「いいね 3, コメント 1」のような文字列) を作る。
 */
public final class UnreadMessageFormatter {

    private UnreadMessageFormatter() {
    }

    /**
     * 件数が 1 以上の種類だけを、通知画面のタブ名と件数で並べる。すべて 0 なら空文字列。
     */
    public static String formatUnreadSummary(Context context, int favoriteCount, int commentCount,
            int reminderCount, int applicationUserRequestCount, int communityCount) {
        final StringBuilder summary = new StringBuilder();
        append(context, summary, R.string.tv_favorite, favoriteCount);
        append(context, summary, R.string.tv_comment, commentCount);
        append(context, summary, R.string.tv_mixi_reminder, reminderCount);
        append(context, summary, R.string.le_mixi_connect, applicationUserRequestCount);
        append(context, summary, R.string.community, communityCount);
        return summary.toString();
    }

    private static void append(Context context, StringBuilder summary, int nameResId, int count) {
        if (count <= 0) {
            return;
        }
        if (summary.length() > 0) {
            summary.append(", ");
        }
        summary.append(context.getString(nameResId)).append(' ').append(count);
    }
}
