/*
 * Finds the content type in a Bundle by comparing every key case-insensitively.
 */
package app.util;

import android.os.Bundle;

import java.util.Set;

/**
 * {@link Bundle}に対しての処理をまとめたUtilクラスです。
 */
public final class BundleUtil {

    private BundleUtil() {
        /* ignore */
    }

    /**
     * 大文字小文字を区別せずに "content-type" のキーを探し、その値を返します。
     * 見つからない場合は null を返します。
     */
    public static String findContentType(Bundle options) {
        final Set<String> keySet = options.keySet();
        final String targetKey = "content-type".toLowerCase();
        // The first match in key-set order wins, so with both Content-Type and content-type
        // present the result is unspecified. getString gives null when that value is not a String.
        for (String s : keySet) {
            if (s.toLowerCase().equals(targetKey)) {
                return options.getString(s);
            }
        }
        return null;
    }

}
