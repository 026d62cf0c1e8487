package jp.co.oblato.android.commons.lang;

import android.text.TextUtils;

import jp.oblato.entity.MixiPerson;

/**
 * 人の同一性の判定. 人は ID で比べる.
 */
public final class EqualityUtils {

    private EqualityUtils() {
    }

    /**
     * 二人が同じ人 (どちらも null の場合を含む) なら true.
     */
    public static boolean isSame(final MixiPerson a, final MixiPerson b) {
        if (a == null || b == null) {
            return a == b;
        }
        return TextUtils.equals(a.getId(), b.getId());
    }

    /**
     * ID がその人のものなら true.
     */
    public static boolean isSame(final String id, final MixiPerson person) {
        return id != null && person != null && id.equals(person.getId());
    }
}
