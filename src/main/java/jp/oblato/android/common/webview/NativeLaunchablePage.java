/*
 * Splits a URL into a page type, found by exact path match, and a map of its query parameters, so
 * a caller can run the type's PageAction with those parameters. The only public instances come
 * from parse.
 */
package jp.oblato.android.common.webview;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NativeLaunchablePage {

    static final String TAG = NativeLaunchablePage.class.getSimpleName();

    public Map<String, String> params;

    public PageType pageType;

    private NativeLaunchablePage() {
        // 隠蔽
    }

    /**
     * A null url gives pageType UNKNOWN and params null, not an empty map.
     */
    public static NativeLaunchablePage parse(Uri url) {
        NativeLaunchablePage result = new NativeLaunchablePage();
        result.pageType = PageType.fromUri(url);
        Map<String, String> map = null;
        if (url != null) {
            map = new HashMap<>();
            Set<String> queryParameterNames = url.getQueryParameterNames();
            for (String key : queryParameterNames) {
                // getQueryParameter returns the first value for a key, so for "?a=1&a=2" the map
                // holds a=1 only.
                String value = url.getQueryParameter(key);
                map.put(key, value);
            }
        }
        result.params = map;
        return result;
    }

    public enum PageType {

        VOICE("/view_voice.pl", new VoicePageAction()),

        UNKNOWN(null, new UnknownPageAction());

        private String mPath;

        public PageAction mAction;

        private PageType(String path, PageAction action) {
            this.mPath = path;
            this.mAction = action;
        }

        /**
         * UNKNOWN's path is null, so the scan never matches it and it serves only as the fallback.
         * A path that differs in case or by a trailing slash from "/view_voice.pl" also gives
         * UNKNOWN.
         */
        public static PageType fromUri(Uri url) {
            for (PageType type : PageType.values()) {
                if (type != null && type.mPath != null && url != null && type.mPath.equals(url.getPath())) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public interface PageAction {
            boolean perform(Context context, Map<String, String> params);
        }
    }
}
