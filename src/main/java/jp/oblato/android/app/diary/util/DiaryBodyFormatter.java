package jp.oblato.android.app.diary.util;

/**
 * 日記本文を WebView に表示する HTML 断片にする。
 */
public final class DiaryBodyFormatter {

    private DiaryBodyFormatter() {
    }

    /**
     * 改行を &lt;br&gt; にする。本文に含まれるタグ (絵文字など) はそのまま残す。null は空文字になる。
     */
    public static String format(String body) {
        if (body == null) {
            return "";
        }
        return body.replace("\r\n", "\n").replace("\r", "\n").replace("\n", "<br />");
    }
}
