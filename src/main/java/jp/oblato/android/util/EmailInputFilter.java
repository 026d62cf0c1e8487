/*
 * Input filter that keeps only printable ASCII in the typed text and drops everything else.
 */
package jp.oblato.android.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * メールアドレス欄に入力できない文字(空白、ASCII以外の文字)を取り除く {@link InputFilter}。
 */
public final class EmailInputFilter implements InputFilter {

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end,
                               final Spanned dest, final int dstart, final int dend) {
        // kept stays null until the first rejected character, then starts from the accepted prefix
        // and gathers only allowed characters; "a b" gives "ab".
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            final char c = source.charAt(i);
            // Allowed runs from '!' to '~', so spaces, controls and DEL drop.
            final boolean allowed = c > ' ' && c < 0x7f;
            if (!allowed && kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (allowed && kept != null) {
                kept.append(c);
            }
        }
        // null keeps the source as it is
        return kept;
    }
}
