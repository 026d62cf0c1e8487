/*
 * Turns camel case into snake case: each capital is lower-cased and gets an underscore before it
 * unless it is first, after a leading m is dropped.
 */
package app.util;

import android.text.TextUtils;

/**
 * 文字列に対して処理をするUtilです。
 */
public final class CaseConverter {

    /**
     * ゼロです。
     */
    public static final int ZERO = 0;

    private CaseConverter() {
        /* ignore */
    }

    /**
     * キャメルケースの文字列をスネークケースに変換します。
     * また先頭に "m" があれば1文字目を除外します。
     * nullか長さ0の時は入力の値がそのまま帰ります。
     *
     * @param src スネークケースにする文字列
     *
     * @return スネークケースになった文字列
     */
    public static String toSnakeCase(final String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        // A single character, even m, is returned unchanged.
        if (src.length() < 2) {
            // 2文字未満の時は処理しない
            return src;
        }

        // 先頭のmを除外
        final String execSrc;
        // Only a lowercase m is dropped, whatever follows it: mName becomes Name, and model
        // becomes odel.
        if (src.charAt(0) == 'm') {
            execSrc = src.substring(1);
        } else {
            execSrc = src;
        }

        final StringBuilder builder = new StringBuilder();

        // Example: mUserName becomes UserName and then user_name. Each capital in a run gets its
        // own underscore, so URLPath becomes u_r_l_path.
        for (int index = 0; index < execSrc.length(); index++) {
            final char target = execSrc.charAt(index);
            if (Character.isUpperCase(target)) {
                if (index != ZERO) {
                    builder.append('_');
                }
                builder.append(Character.toLowerCase(target));
            } else {
                builder.append(target);
            }
        }
        return builder.toString();
    }
}
