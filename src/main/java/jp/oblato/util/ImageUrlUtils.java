/*
 * Normalizes the path of an image URL by converting it to a URI and back. A URL that is not a
 * valid URI is returned unchanged, and the conversion back to a URL can still throw
 * MalformedURLException.
 */
package jp.oblato.util;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 画像URLのユーティリティ。
 */
public final class ImageUrlUtils {

    private ImageUrlUtils() {
    }

    /**
     * 画像URLのパスを正規化する ("." や ".." を取り除く)。URIとして読めないURLはそのまま返す。
     *
     * @param url 画像URL
     * @return 正規化したURL
     */
    public static URL normalizeUrl(URL url) throws MalformedURLException {
        try {
            return url.toURI().normalize().toURL();
        } catch (URISyntaxException e) {
            return url;
        }
    }
}
