package jp.oblato.android.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.airbnb.deeplinkdispatch.BaseRegistry;
import com.airbnb.deeplinkdispatch.DeepLink;
import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.DeepLinkUri;
import com.airbnb.deeplinkdispatch.Root;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.oblato.android.app.community.BbsActivity;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.app.news.ui.NewsDetailActivity;
import jp.oblato.android.common.entity.DeepLinkItem;
import jp.oblato.android.common.webview.ui.MixiDeepLinkWebViewActivity;
import jp.oblato.android.util.SessionUtil;

/**
 * ディープリンク(ACTION_VIEW)を受けて、{@link DeepLink} で宣言された画面を開くActivity。
 * <p>
 * The table below holds the URIs of the {@link DeepLink} annotations of the app (kept in the class
 * files only, so they are listed here). A link is matched with DeepLinkDispatch's registry; the
 * target gets the same action and URI, the template and query parameters as string extras and
 * {@link DeepLink#IS_DEEP_LINK}. A link no screen declares opens in MixiDeepLinkWebViewActivity.
 */
public class DeepLinkHandlerActivity extends Activity {

    /**
     * URIs of the {@link DeepLink} annotations and their screens, in declaration order.
     */
    private static final Object[][] DEEP_LINKS = {
            {"http://community.example/view_bbs.pl", BbsActivity.class},
            {"http://sns.example/view_community.pl", ViewCommunityActivity.class},
            {"http://news.oblato.jp/view_news.pl", NewsDetailActivity.class},
            {"mixi://news/view-news", NewsDetailActivity.class},
    };

    private static Registry sRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final Uri uri = intent != null ? intent.getData() : null;
        if (uri != null) {
            startActivity(createTargetIntent(uri, intent.getAction()));
        }
        finish();
    }

    private Intent createTargetIntent(Uri uri, String action) {
        final DeepLinkUri deepLinkUri = DeepLinkUri.parse(uri.toString());
        final DeepLinkEntry entry = deepLinkUri != null ? getRegistry().idxMatch(deepLinkUri) : null;
        if (entry == null) {
            return new Intent(this, MixiDeepLinkWebViewActivity.class)
                    .setAction(Intent.ACTION_VIEW)
                    .setData(uri);
        }
        if (entry.getActivityClass() == ViewCommunityActivity.class) {
            // the community screen takes its id only through its own intent (the @DeepLink reading "id" is on the
            // older copy): the link opens it as the app's own links to it do
            return DeepLinkItem.createCommunityIntent(this, uri, SessionUtil.hasSession(this));
        }
        final Intent target = new Intent(this, entry.getActivityClass());
        target.setAction(action != null ? action : Intent.ACTION_VIEW);
        target.setData(uri);
        final Bundle parameters = new Bundle();
        for (Map.Entry<String, String> parameter : entry.getParameters(deepLinkUri).entrySet()) {
            parameters.putString(parameter.getKey(), parameter.getValue());
        }
        for (String name : uri.getQueryParameterNames()) {
            parameters.putString(name, uri.getQueryParameter(name));
        }
        target.putExtras(parameters);
        target.putExtra(DeepLink.IS_DEEP_LINK, true);
        target.putExtra(DeepLink.URI, uri.toString());
        return target;
    }

    static synchronized Registry getRegistry() {
        if (sRegistry == null) {
            sRegistry = Registry.create();
        }
        return sRegistry;
    }

    /**
     * DeepLinkDispatch's registry over the table, with its match index built at first use.
     */
    static final class Registry extends BaseRegistry {

        private Registry(List<DeepLinkEntry> entries, byte[] matchIndex) {
            super(entries, matchIndex, Collections.<String>emptySet());
        }

        static Registry create() {
            final Root root = new Root();
            final List<DeepLinkEntry> entries = new ArrayList<>();
            for (int i = 0; i < DEEP_LINKS.length; i++) {
                final String template = (String) DEEP_LINKS[i][0];
                final Class<?> activityClass = (Class<?>) DEEP_LINKS[i][1];
                root.addToTrie(i, DeepLinkUri.parse(template), activityClass.getName(), null);
                entries.add(new DeepLinkEntry(template, DeepLinkEntry.Type.CLASS, activityClass, null));
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            root.writeToOutoutStream(out);
            return new Registry(entries, out.toByteArray());
        }
    }

    /**
     * Paths of the deep links, with the label they are counted under.
     */
    public enum DeepLinkAnalysisItems {
        VIEW_COMMUNITY("/view_community.pl", "view_community"),
        VIEW_BBS("/view_bbs.pl", "view_bbs"),
        VIEW_NEWS("/view_news.pl", "view_news"),
        UNKNOWN(null, "unknown");

        private final String mPath;

        public final String mLabel;

        DeepLinkAnalysisItems(String path, String label) {
            mPath = path;
            mLabel = label;
        }

        /**
         * A null or unlisted path gives UNKNOWN.
         */
        public static DeepLinkAnalysisItems fromPath(String path) {
            for (DeepLinkAnalysisItems item : values()) {
                if (item.mPath != null && item.mPath.equals(path)) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }
}
