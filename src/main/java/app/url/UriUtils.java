/*
 * Static helpers for URIs: a host suffix test that respects domain boundaries, and extraction of a
 * file name without its extension from a URL.
 */
package app.url;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Objects;

public final class UriUtils {

    private UriUtils() {
    }

    /**
     * 指定したUriのホスト名が、指定された文字列で終わるかを取得します。
     * String.endsWith は文字単位でチェックしてしまう為、ドメイン単位で判別できない
     *
     * @param hostSuffix チェックするホストの末尾文字列
     * @param uri        チェック対象のURI
     * @return hostSuffix が uri のHostで合った場合はtrue
     */
    public static boolean hostEndsWith(Uri uri, String hostSuffix) {
        // Nullの場合は何も一致しない
        if (hostSuffix == null)
            return false;

        // hostSuffix がhostの途中から始まっており、その前の文字が . でない場合は一致しない
        String host = uri.getHost();
        // uri itself must not be null, and a URI without a host never matches.
        if (host == null)
            return false;
        int startIndex = host.length() - hostSuffix.length();
        if (startIndex < 0) {
            return false;
        } else if (startIndex > 0) {
            char charBeforeMatch = host.substring(startIndex - 1).charAt(0);
            if (charBeforeMatch != '.') {
                return false;
            }
        }

        // 実際にチェック
        return hostSuffix.equals(host.substring(startIndex));
    }

    /**
     * URLから拡張子を削除したファイル名を取得します
     * @param url    URL
     * @return ファイル名(拡張子なし)
     */
    public static String getBaseFileName(final String url) {
        // URL から ファイル名取得
        String fileName = "example_photo.jpg";
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String lastPathSegment = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(lastPathSegment)) {
                fileName = lastPathSegment;
            }
        }

        // パス区切り文字より後ろだけを使う
        final String fileSeparator = System.getProperty("file.separator");
        Objects.requireNonNull(fileSeparator);
        int slash = fileName.lastIndexOf(fileSeparator);
        if (slash != -1) {
            fileName = fileName.substring(slash + 1);
        }

        // 拡張子を除去
        int baseNameIndex = fileName.lastIndexOf(".");
        // Cuts at the last dot: photo.tar.gz becomes photo.tar, a name with no dot is kept whole,
        // and an empty URL or one with no path segment yields example_photo.
        if (baseNameIndex != -1) {
            fileName = fileName.substring(0, baseNameIndex);
        }
        return fileName;
    }
}
