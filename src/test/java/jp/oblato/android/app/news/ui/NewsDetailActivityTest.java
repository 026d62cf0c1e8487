/*
 * Robolectric tests for the news detail screen, run against an in-process API server seeded with
 * three news entities before each test. Each test builds the activity from a link intent carrying
 * the seeded id, and all but the last sign in first. Article and related-news loads finish off the
 * main thread, so tests poll the views or the server while idling the main looper, with a
 * 60-second bound. The checks cover the rendered article, the page-view report, toolbar layout and
 * the overflow menu, Up handling, posting a voice from comment mode, and the redirect to the web
 * view when signed out.
 */
package jp.oblato.android.app.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.news.service.UpdateNewsPageViewService;
import jp.oblato.android.common.webview.ui.MixiDeepLinkWebViewActivity;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The news detail screen, opened from a news link (http://news.oblato.jp/view_news.pl?id=...) as the deep-link
 * handler opens it: the URI as data, its query parameters as extras.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    /**
     * The rule starts the server without signing anyone in; each test that needs a session calls
     * TestAccounts.signIn itself, which lets the signed-out test simply skip that call.
     */
    @Rule
    public final SignedInServer server = SignedInServer.started();

    private Application app;
    /**
     * Id the server assigned to the first seeded entity; link() reads it, so setUp must run before
     * any intent is built.
     */
    private String newsId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        newsId = ApiServer.addEntity("news", "{\"title\":\"Rain expected in Tokyo\",\"description\":\"Heavy rain "
                + "is expected from tonight.\",\"media_name\":\"Daily Weather\",\"category_id\":\"c1\","
                + "\"news_url\":\"https://news.example/1\",\"original_title\":\"Rain expected in Tokyo\"}");
        // Two entries share category c1 and one is in c2, which is why the article's related list
        // is expected to hold only "Sunny weekend ahead".
        ApiServer.addEntity("news", "{\"title\":\"Sunny weekend ahead\",\"category_id\":\"c1\"}");
        ApiServer.addEntity("news", "{\"title\":\"Stocks rise\",\"category_id\":\"c2\"}");
    }

    /**
     * Builds a new intent on each call, so the signed-out test can compare the forwarded data with
     * a separate copy.
     */
    private Intent link() {
        Uri uri = Uri.parse("http://news.oblato.jp/view_news.pl?id=" + newsId);
        return new Intent(Intent.ACTION_VIEW, uri, app, NewsDetailActivity.class).putExtra("id", newsId);
    }

    /** Idles the main looper until the article and its related titles are shown (the loads run on IO threads). */
    private static void awaitArticle(NewsDetailActivity activity) throws InterruptedException {
        TextView title = activity.findViewById(R.id.news_title);
        ViewGroup related = activity.findViewById(R.id.news_view);
        // The loop ends once the title has text and the related list has a child, or after 60e9 ns
        // (60 s); a timeout does not fail here, and the assertions that follow report it.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (title.getText().length() == 0 || related.getChildCount() == 0); ) {
            Thread.sleep(100);
            // Results posted from background threads reach the views only when the main looper is
            // idled, so each round sleeps and then idles.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsTheArticleFromALink() throws Exception {
        // The cast relies on the application object being a MixiSession.
        TestAccounts.signIn((MixiSession) app);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, link()).setup().get();
        awaitArticle(activity);

        assertEquals("Rain expected in Tokyo", ((TextView) activity.findViewById(R.id.news_title)).getText().toString());
        assertEquals("Heavy rain is expected from tonight.",
                ((TextView) activity.findViewById(R.id.description)).getText().toString());
        assertEquals("Daily Weather", ((TextView) activity.findViewById(R.id.media)).getText().toString());
        ViewGroup related = activity.findViewById(R.id.news_view);
        // Exactly one child: the other c1 entry, not the article itself and not the c2 entry.
        assertEquals(1, related.getChildCount());
        assertEquals("Sunny weekend ahead", ((TextView) related.getChildAt(0)).getText().toString());

        // the page view is reported once, through the page-view service (other services start with the session)
        Intent view = shadowOf(app).getNextStartedService();
        // Started services are read in order and those for other components are skipped; the loop
        // stops at the first page-view intent or at null once the queue is empty.
        while (view != null && !UpdateNewsPageViewService.class.getName().equals(view.getComponent().getClassName())) {
            view = shadowOf(app).getNextStartedService();
        }
        assertEquals(newsId, view.getStringExtra("news_id"));
    }

    /**
     * Once the article (and so its comment count) has loaded, the comment button sits in the toolbar clear of the back
     * arrow and the overflow button, and a tap on the overflow opens the menu that holds Share.
     */
    @Test
    public void theCommentButtonLeavesTheOverflowReachable() throws Exception {
        TestAccounts.signIn((MixiSession) app);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, link()).setup().get();
        awaitArticle(activity);

        View root = activity.getWindow().getDecorView();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Measuring and laying out the decor view at the full screen size gives the toolbar's
        // children real bounds for getGlobalVisibleRect to read below.
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        Toolbar bar = activity.findViewById(R.id.toolbar_actionbar);
        View up = null;
        ActionMenuView menu = null;
        // The Up arrow is taken as the toolbar's ImageButton child and the action items as its
        // ActionMenuView; if several ImageButtons were present, the last one would win.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof ImageButton) {
                up = child;
            } else if (child instanceof ActionMenuView) {
                menu = (ActionMenuView) child;
            }
        }
        // The overflow button is taken to be the last child of the menu view.
        View overflow = menu.getChildAt(menu.getChildCount() - 1);
        Rect button = new Rect();
        Rect upArrow = new Rect();
        Rect more = new Rect();
        activity.findViewById(R.id.commentButton).getGlobalVisibleRect(button);
        up.getGlobalVisibleRect(upArrow);
        overflow.getGlobalVisibleRect(more);
        // The comment button must start at or after the arrow's right edge, end at or before the
        // overflow's left edge, and start past the middle; on a 480-pixel bar, for example, its
        // left edge must exceed 240.
        assertTrue(button + " clear of " + upArrow + " and " + more,
                button.left >= upArrow.right && button.right <= more.left && button.left > bar.getWidth() / 2);

        // A down and an up event at the overflow's centre go through the root, so hit-testing
        // decides which view receives the tap.
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, more.exactCenterX(), more.exactCenterY(), 0));
        }
        ShadowLooper.idleMainLooper();
        assertTrue(bar.isOverflowMenuShowing() && bar.getMenu().findItem(R.id.ab_menu_item_share).isVisible());
    }

    /** The toolbar's Up arrow closes the screen, as Back does. */
    @Test
    public void upClosesTheScreen() {
        TestAccounts.signIn((MixiSession) app);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, link()).setup().get();

        // Selecting android.R.id.home is how the Up arrow's press reaches the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /** In comment mode the Up arrow closes only the comment form, as Back does. */
    @Test
    public void upInCommentModeClosesOnlyTheCommentForm() throws Exception {
        TestAccounts.signIn((MixiSession) app);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, link()).setup().get();
        awaitArticle(activity);
        // The click opens the comment fragment, and idling runs its pending transaction so that
        // the lookup by tag can find it.
        activity.findViewById(R.id.commentButton).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NewsCommentViewPagerFragment"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NewsCommentViewPagerFragment"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aQuoteVoiceFromCommentModeIsPostedAndClosesIt() throws Exception {
        TestAccounts.signIn((MixiSession) app);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, link()).setup().get();
        awaitArticle(activity);

        activity.findViewById(R.id.commentButton).performClick();
        ShadowLooper.idleMainLooper();
        EditText text = activity.findViewById(R.id.edit_text);
        text.setText("Take an umbrella");
        ((ViewGroup) text.getParent()).findViewById(R.id.post).performClick();
        String voices = ApiServer.dump("voice");
        // Polls until the comment fragment is removed or 60 seconds pass, re-dumping the voice
        // records each round so the assertion sees the latest server state.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && activity.getSupportFragmentManager()
                .findFragmentByTag("NewsCommentViewPagerFragment") != null; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            voices = ApiServer.dump("voice");
        }
        // The posted record must carry both the typed body and the id of the open article.
        assertTrue(voices, voices.contains("\"body\":\"Take an umbrella\"") && voices.contains("\"news_id\":\"" + newsId + "\""));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NewsCommentViewPagerFragment"));
    }

    @Test
    public void aLinkWhileSignedOutOpensTheWebView() {
        // No signIn call here, so the activity starts with a signed-out session.
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, link()).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MixiDeepLinkWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The web view receives the link's URI unchanged.
        assertEquals(link().getData(), next.getData());
        assertTrue(activity.isFinishing());
    }
}
