/*
 * Opens the help or report page through LinkOpener, adding the shown content's resource key as a
 * resource_key query parameter when one can be read. Both pages go through withResource, and show
 * and openHelp do the same thing.
 */
package jp.oblato.android.util;

import android.app.Activity;
import android.net.Uri;

import jp.oblato.android.common.ApiProvider;
import jp.oblato.api.ResourceKey;

/**
 * ヘルプ・通報のページを開く。表示中のコンテンツがあれば、そのリソースキーを添える。
 */
public final class HelpUtil {

    private static final String HELP_URL = "https://sns.example/help.pl";
    private static final String REPORT_URL = "https://sns.example/inquiry.pl";

    private HelpUtil() {
        // do nothing
    }

    /**
     * @param provider 表示中のコンテンツ。null 可
     */
    public static void show(final Activity activity, final ApiProvider provider) {
        LinkOpener.openUrl(activity, withResource(HELP_URL, provider));
    }

    /**
     * {@link #show(Activity, ApiProvider)} と同じ。
     */
    public static void openHelp(final Activity activity, final ApiProvider provider) {
        show(activity, provider);
    }

    /**
     * 表示中のコンテンツを通報するページを開く。
     */
    public static void openReport(final Activity activity, final ApiProvider provider) {
        LinkOpener.openUrl(activity, withResource(REPORT_URL, provider));
    }

    private static Uri withResource(final String url, final ApiProvider provider) {
        final Uri.Builder builder = Uri.parse(url).buildUpon();
        // A null provider, key or key string leaves the URL unchanged; a key abc gives the page's
        // URL with resource_key=abc appended to its query.
        final ResourceKey key = provider != null ? provider.getApi() : null;
        final String resourceKey = key != null ? key.getResourceKey() : null;
        // Without a key the page opens for the service as a whole.
        if (resourceKey != null) {
            builder.appendQueryParameter("resource_key", resourceKey);
        }
        return builder.build();
    }
}
