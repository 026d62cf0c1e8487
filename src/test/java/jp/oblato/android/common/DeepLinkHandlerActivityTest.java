/*
 * Feeds VIEW intents to the deep-link handler and inspects the one activity it starts. open builds
 * the handler, asserts that it finished and returns the intent it started next. Declared links are
 * checked for their target class, data and extracted parameters, and undeclared links for the web
 * view fallback. The news case follows the chain further: it starts the detail screen with the
 * forwarded intent, then the web view that screen starts, to show the link ends up loaded there. A
 * last test checks the label lookup from a path.
 */
package jp.oblato.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.airbnb.deeplinkdispatch.DeepLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.app.community.BbsActivity;
import jp.oblato.android.app.news.ui.NewsDetailActivity;
import jp.oblato.android.common.webview.ui.MixiDeepLinkWebViewActivity;

/**
 * A link opened from another app (VIEW) reaches the screen whose @DeepLink declares it, with the link and its
 * parameters; a link no screen declares opens in the deep-link web view, and so does a news link without an id.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerActivityTest {

    private static Intent open(String link) {
        // Every test goes through here, so each one also asserts that the handler finishes right
        // after setup; getNextStartedActivity gives null if nothing was started.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        DeepLinkHandlerActivity activity = Robolectric.buildActivity(DeepLinkHandlerActivity.class, view).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aDeclaredLinkOpensItsScreen() {
        Intent started = open("http://community.example/view_bbs.pl?comm_id=12&id=345");
        // comm_id arrives as a string extra, while id is still read from the forwarded data, and
        // IS_DEEP_LINK marks the intent as dispatched from a link.
        assertEquals(BbsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("345", started.getData().getQueryParameter("id"));
        assertEquals("12", started.getStringExtra("comm_id"));
        assertTrue(started.getBooleanExtra(DeepLink.IS_DEEP_LINK, false));

        // The app-scheme form of a news link reaches the news detail screen as well.
        assertEquals(NewsDetailActivity.class.getName(),
                open("mixi://news/view-news?id=9").getComponent().getClassName());
    }

    @Test
    public void anUndeclaredLinkOpensTheWebView() {
        Intent started = open("http://sns.example/view_diary.pl?id=1");
        assertEquals(MixiDeepLinkWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The link reaches the web view unchanged as the intent's data string.
        assertEquals("http://sns.example/view_diary.pl?id=1", started.getDataString());
    }

    @Test
    public void aNewsLinkWithoutAnIdOpensInTheWebView() throws Exception {
        // Has no id query parameter; the handler still routes it to the news detail screen, which
        // then starts the web view with it.
        String link = "http://news.oblato.jp/view_news.pl";
        Intent news = open(link);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, news).setup().get();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(MixiDeepLinkWebViewActivity.class.getName(), web.getComponent().getClassName());

        MixiDeepLinkWebViewActivity page = Robolectric.buildActivity(MixiDeepLinkWebViewActivity.class, web).setup().get();
        // Polls for up to 60 seconds, idling the main looper every 25 ms, until the web view
        // bridge reports the link as its last loaded URL.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !link.equals(shadowOf(page.getWebViewBridge2()).getLastLoadedUrl()); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // loaded there, not sent out again as a VIEW intent that this handler would take
        assertEquals(link, shadowOf(page.getWebViewBridge2()).getLastLoadedUrl());
        // The page stays open and starts nothing, which together with the check above shows the
        // link was loaded in place.
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void analysisLabelsFollowThePath() {
        // fromPath maps the path /view_community.pl to the label view_community, and a null path
        // maps to the label unknown.
        assertEquals("view_community", DeepLinkHandlerActivity.DeepLinkAnalysisItems.fromPath("/view_community.pl").mLabel);
        assertEquals("unknown", DeepLinkHandlerActivity.DeepLinkAnalysisItems.fromPath(null).mLabel);
    }
}
