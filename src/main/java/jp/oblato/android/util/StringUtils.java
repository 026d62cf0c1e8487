package jp.oblato.android.util;

import android.content.Context;

import jp.oblato.api.client.ApiTextUtil;

/**
 * 入力文字列・表示文字列の整形。
 */
public final class StringUtils {

    /** 全角スペース */
    private static final char IDEOGRAPHIC_SPACE = '\u3000';

    private StringUtils() {
        // do nothing
    }

    /**
     * 前後の空白と改行を取り除く。null は空文字列になる。
     *
     * @param text 対象
     * @param wide true なら全角スペースも空白として取り除く
     */
    public static String trim(final String text, final boolean wide) {
        if (text == null) {
            return "";
        }
        int start = 0;
        int end = text.length();
        while (start < end && isSpace(text.charAt(start), wide)) {
            start++;
        }
        while (end > start && isSpace(text.charAt(end - 1), wide)) {
            end--;
        }
        return text.substring(start, end);
    }

    /**
     * 改行コードを LF に揃えてから {@link #trim(String, boolean)} する。
     */
    public static String normalize(final String text, final boolean wide) {
        if (text == null) {
            return "";
        }
        return trim(text.replace("\r\n", "\n").replace('\r', '\n'), wide);
    }

    /**
     * API のテキスト (HTML エスケープ済み) を表示用の文字列にする。null は null のまま。
     */
    public static String toDisplayString(final String text) {
        return ApiTextUtil.normalize(text);
    }

    public static String getString(final Context context, final int resId) {
        return context.getString(resId);
    }

    private static boolean isSpace(final char c, final boolean wide) {
        // Same set as String.trim (control characters and space), plus the ideographic space.
        return c <= ' ' || (wide && c == IDEOGRAPHIC_SPACE);
    }
}
