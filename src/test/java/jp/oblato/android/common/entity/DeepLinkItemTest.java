/*
 * Calls DeepLinkItem.resolveIntent directly with the application context and checks which activity
 * each link resolves to. It does this first with no one signed in, then after starting the API
 * server and signing in the seed user. findItem is also checked: it gives null for an unknown
 * host, and for a known link an item whose analytics label can be read. tearDown stops the server
 * and clears its property after every test, whether or not that test started one.
 */
package jp.oblato.android.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.oblato.android.MixiSession;
import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.common.webview.ui.MixiDeepLinkWebViewActivity;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;
import server.ApiServer;
import server.TestAccounts;

/**
 * The table every link tap goes through: a known link opens its native screen only when signed in and complete;
 * otherwise, and for unknown links, the deep-link web view opens the link as given.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkItemTest {

    /**
     * Holds both id and owner_id; the signed-in test drops owner_id to show that the native screen
     * needs both.
     */
    private static final Uri DIARY = Uri.parse("https://sns.example/view_diary.pl?id=7&owner_id=42");

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    private static Intent resolve(Uri uri) {
        return DeepLinkItem.resolveIntent(RuntimeEnvironment.getApplication(), uri);
    }

    @Test
    public void signedOutLinksOpenInTheWebView() {
        Intent intent = resolve(DIARY);
        assertEquals(MixiDeepLinkWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The web view receives the same Uri, not a rewritten one.
        assertEquals(DIARY, intent.getData());

        Uri unknown = Uri.parse("https://elsewhere.example/page");
        // An unknown host has no table entry, yet resolveIntent still returns a web view intent
        // rather than null.
        assertNull(DeepLinkItem.findItem(unknown));
        assertEquals(MixiDeepLinkWebViewActivity.class.getName(), resolve(unknown).getComponent().getClassName());
    }

    @Test
    public void signedInLinksOpenTheirScreen() {
        // The server address goes into the property before sign-in, the same order the other
        // server-backed tests use.
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());

        Intent diary = resolve(DIARY);
        assertEquals(DiaryEntryDetailActivity.class.getName(), diary.getComponent().getClassName());
        // Only the presence of the resource extra is checked, not its contents.
        assertNotNull(diary.getParcelableExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_RESOURCE_ID"));

        // Without owner_id the link is incomplete, so even when signed in it falls back to the
        // deep-link web view.
        Intent incomplete = resolve(Uri.parse("https://sns.example/view_diary.pl?id=7"));
        assertEquals(MixiDeepLinkWebViewActivity.class.getName(), incomplete.getComponent().getClassName());

        Intent news = resolve(Uri.parse("https://news.sns.example/view_news.pl?id=5"));
        // A web news link opens the ordinary web view, not the deep-link one, and findItem on its
        // data gives the view_news_ssl label.
        assertEquals(MixiWebViewActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("view_news_ssl", DeepLinkItem.findItem(news.getData()).getAnalyticsLabel());
    }

    @Test
    public void signedInTheNewsAppLinkOpensTheNewsPage() {
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());

        // The app-scheme news link is rewritten to the https news page with its id kept, so id=5
        // appears in both.
        Intent news = resolve(Uri.parse("snsapp://news/view-news?id=5"));
        assertEquals(Uri.parse("https://news.sns.example/view_news.pl?id=5"), news.getData());
    }
}
