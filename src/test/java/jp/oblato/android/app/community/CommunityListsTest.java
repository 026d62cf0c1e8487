package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;

import androidx.appcompat.widget.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import fensator.webview.WebViewBridge;
import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.common.DeepLinkHandlerActivity;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;
import server.ApiServer;
import server.SignedInServer;
import server.WebPages;

/**
 * The two community lists as the drawer opens them: "my communities" shows the community the user joined and not
 * the other one; the community search screen offers the other one (popular and recommended sections), and its search
 * box opens the results page of the keyword, which lists the community, whose link the web view opens in the community
 * screen; a community's own search box opens its BBS search page of the keyword, which lists its thread of that title,
 * whose link the web view sends out to the app's deep-link handler, which opens the thread screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityListsTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private String joined;
    private String other;

    @Before
    public void setUp() {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        joined = ApiServer.addEntity("community", "{\"name\":\"River walkers\"}");
        other = ApiServer.addEntity("community", "{\"name\":\"Hill climbers\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + joined + "\",\"user_id\":\"" + me
                + "\",\"status\":\"member\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + other + "\",\"user_id\":\"" + friend
                + "\",\"status\":\"member\"}");
    }

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    public void myCommunitiesListsTheJoinedOne() throws Exception {
        CommunitiesListActivity activity = CommunitySeed.open(CommunitiesListActivity.class, null);
        assertTrue(CommunitySeed.waitForText(activity, "River walkers"));
        assertTrue(!CommunitySeed.contains(activity.getWindow().getDecorView(), "Hill climbers"));
    }

    @Test
    public void searchOffersTheOtherCommunity() throws Exception {
        SearchCommunityActivity activity = CommunitySeed.open(SearchCommunityActivity.class, null);
        assertTrue(CommunitySeed.waitForText(activity, "Hill climbers"));
    }

    @Test
    public void searchBoxOpensTheResultsPage() throws Exception {
        SearchCommunityActivity activity = CommunitySeed.open(SearchCommunityActivity.class, null);
        SearchView box = activity.findViewById(R.id.search);
        box.setSearchableInfo(defaultSearchable(activity));
        box.setQuery("hill", true);

        Intent search = shadowOf(activity).getNextStartedActivity();
        SearchCommunityResultsActivity results = CommunitySeed.open(SearchCommunityResultsActivity.class, search);
        String url = loadedUrl(results);
        assertTrue(url, url.startsWith("https://sns.example/search_community.pl?utf8_keyword=hill&search_mode=title"));
        String page = WebPages.text(url);
        assertTrue(page, page.contains("Hill climbers") && !page.contains("River walkers"));
        Intent community = tapFirstLink(results, page);
        assertEquals(other, community.getStringExtra(ViewCommunityActivity.class.getName() + ".EXTRA_COMMUNITY_ID"));
    }

    @Test
    public void theCommunitysSearchBoxOpensItsBbsSearchPage() throws Exception {
        String walk = null;
        for (String title : new String[]{"Sunday walk along the weir", "Lost umbrella at the boathouse"}) {
            String id = ApiServer.addEntity("community.bbs", "{\"community_id\":\"" + joined + "\","
                    + "\"bbs_type\":\"topic\",\"bbs_title\":\"" + title + "\",\"owner_id\":\""
                    + ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD) + "\"}");
            walk = walk == null ? id : walk;
        }
        ViewCommunityActivity community = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), joined, "search"));
        SearchView box = community.findViewById(R.id.community_view_sub_tab_layout);
        box.setSearchableInfo(defaultSearchable(community));
        box.setQuery("walk", true);

        Intent search = shadowOf(community).getNextStartedActivity();
        SearchBbsResultsActivity results = CommunitySeed.open(SearchBbsResultsActivity.class, search);
        String url = loadedUrl(results);
        assertTrue(url, url.equals("https://sns.example/search_bbs.pl?community_id=" + joined
                + "&is_only_title=1&type=all&is_visible_tab=1&keyword=walk"));
        String page = WebPages.text(url);
        assertTrue(page, page.contains("Sunday walk along the weir") && !page.contains("Lost umbrella"));
        // the web view sends the thread's link out as a VIEW intent, which the app's deep-link handler takes
        Intent link = tapFirstLink(results, page);
        assertEquals(DeepLinkHandlerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        Intent thread = shadowOf(Robolectric.buildActivity(DeepLinkHandlerActivity.class, link).setup().get())
                .getNextStartedActivity();
        assertEquals(BbsActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(joined + "/" + walk, thread.getStringExtra("comm_id") + "/" + thread.getStringExtra("id"));
    }

    /** What the screen's web view opens when the page's first link is tapped. */
    private static Intent tapFirstLink(MixiWebViewActivity results, String page) {
        Spanned text = Html.fromHtml(page);
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        WebViewBridge web = results.getWebViewBridge2();
        assertTrue(page, links.length > 0
                && shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links[0].getURL()));
        return shadowOf(results).getNextStartedActivity();
    }

    /** The address the results screen's page loads. */
    private static String loadedUrl(MixiWebViewActivity results) throws InterruptedException {
        ShadowWebView page = shadowOf(results.getWebViewBridge2());
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && page.getLastLoadedUrl() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return page.getLastLoadedUrl();
    }

    /** The searchable the system's search manager gives the screen: the one its manifest names as default. */
    private static SearchableInfo defaultSearchable(Activity activity) throws Exception {
        PackageManager pm = activity.getPackageManager();
        String name = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData
                .getString("android.app.default_searchable");
        return SearchableInfo.getActivityMetaData(activity,
                pm.getActivityInfo(new ComponentName(activity, name), PackageManager.GET_META_DATA), 0);
    }
}
