/*
 * Appends one encoded path segment to a Uri by building a new one; the given Uri is immutable and
 * stays as it is.
 */
package uri;

import android.net.Uri;

/**
 * Uriのユーティリティ.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * パスの末尾に1要素を追加したUriを返す。pathはエンコードされる
     */
    public static Uri appendPath(Uri uri, String path) {
        return uri.buildUpon().appendPath(path).build();
    }
}
