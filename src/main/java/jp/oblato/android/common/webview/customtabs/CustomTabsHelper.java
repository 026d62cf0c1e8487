package jp.oblato.android.common.webview.customtabs;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.style.URLSpan;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.common.helper.ContextHelper;

/**
 * Custom Tabsのサービスへの接続を管理し、開きそうなURLを先読みさせるヘルパ。
 * <p>
 * bindService / unbindService are tied to the screen's onStart / onStop. Without a browser that
 * offers Custom Tabs nothing is bound, getSession stays null and the prefetch calls do nothing.
 */
public class CustomTabsHelper extends ContextHelper {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private CustomTabsServiceConnection mConnection;

    /**
     * Set while the service is connected. MixiCustomTabsPrefetchTask reads it when it runs.
     */
    /* package */ CustomTabsSession session;

    /**
     * @return 接続中のセッション。未接続ならnull
     */
    public final CustomTabsSession getSession() {
        return session;
    }

    public final void bindService() {
        if (mConnection != null) {
            return;
        }
        final String packageName = CustomTabsClient.getPackageName(getContext2(), null);
        if (packageName == null) {
            return;
        }
        final CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                client.warmup(0L);
                session = client.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                session = null;
            }
        };
        if (CustomTabsClient.bindCustomTabsService(getContext2(), packageName, connection)) {
            mConnection = connection;
        }
    }

    public final void unbindService() {
        if (mConnection == null) {
            return;
        }
        getContext2().unbindService(mConnection);
        mConnection = null;
        session = null;
    }

    /**
     * Tells the browser which URL is likely to open next (and which others may).
     */
    public final void mayLaunchUrl(Uri uri, List<Bundle> otherLikelyBundles) {
        if (session == null) {
            return;
        }
        mHandler.post(new MixiCustomTabsPrefetchTask(this, uri, otherLikelyBundles));
    }

    /**
     * The first link is the likely one, the others are passed as other likely URLs.
     */
    public final void prefetchUrls(URLSpan[] spans) {
        if (spans == null || spans.length == 0) {
            return;
        }
        final List<Bundle> others = new ArrayList<>();
        for (int i = 1; i < spans.length; i++) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable(CustomTabsService.KEY_URL, Uri.parse(spans[i].getURL()));
            others.add(bundle);
        }
        mayLaunchUrl(Uri.parse(spans[0].getURL()), others);
    }
}
