/*
 * Tests that the notifications screen lists what the test server holds for the signed-in account.
 * Each test seeds entities owned by the seed account on the API server, or sends them through a
 * second account's RPCs. It then opens NotificationActivity with a "switcherTarget" extra naming
 * the starting tab, and polls until the expected text shows. Tab buttons are clicked to move
 * between tabs. The app-request test also checks the tab's tint and visibility, the URL the web
 * view loaded and that page's text. It then drives the web view client's onPageFinished and counts
 * the sync requests made for the requests provider.
 */
package jp.oblato.android.app.notification;

import static jp.oblato.android.app.community.CommunitySeed.contains;
import static jp.oblato.android.app.community.CommunitySeed.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;
import server.WebPages;

/**
 * The notifications screen opened on its comments tab, as the menu opens it: the comment the server holds for the
 * user is listed; the community tab then lists the community's notification, the commented-entries tab the news of the
 * diaries the user commented on. Opened on its likes tab, it lists another member's like of the user's voice, and the
 * comments tab that member's comment. Opened on its reminders tab, it lists the user's reminders; on its app-request
 * tab (as the app-request notification opens it), it marks that tab as the open one, scrolls it into sight at 320 dp,
 * loads the requests' page, which lists the user's requests, and syncs the requests after the load.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * The rule's token is used in the likes test to send the signed-in user's own like, set
     * against the other member's like.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void commentsCommunityAndCommentedEntriesTabsListWhatTheServerHolds() throws Exception {
        // Every entity seeded below carries this id as owner_id (or as the voice's owner), so it
        // belongs to the user whose screen is opened.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        // Both notify entities share one kind and differ only in "type": the comment one is
        // expected on the starting tab, the commented_entries one only after that tab's button is
        // clicked.
        ApiServer.addEntity("notify", "{\"owner_id\":\"" + me + "\",\"type\":\"comment\",\"service_name\":\"diary\","
                + "\"sender_id\":\"" + friend + "\",\"summary\":\"Nice picnic!\","
                + "\"permalink\":\"https://sns.example/view_diary.pl?id=1\"}");
        ApiServer.addEntity("notify", "{\"owner_id\":\"" + me + "\",\"type\":\"commented_entries\",\"service_name\":"
                + "\"diary\",\"sender_id\":\"" + friend + "\",\"summary\":\"Thanks for coming\","
                + "\"permalink\":\"https://sns.example/view_diary.pl?id=5\"}");
        // addEntity returns the new entity's id, and the notification's community_id links to it;
        // that link is why the community's name is expected next to the notification body.
        String community = ApiServer.addEntity("community", "{\"name\":\"River walkers\"}");
        ApiServer.addEntity("community.notification", "{\"owner_id\":\"" + me + "\",\"community_id\":\"" + community
                + "\",\"notification_type\":\"topic\",\"body\":\"Walk on Sunday\","
                + "\"url\":\"https://sns.example/view_bbs.pl?id=2\"}");

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationActivity.class);
        intent.putExtra("switcherTarget", NotificationViewSwitcherType.COMMENTS);
        // setup() takes the activity through create, start and resume, so its loading has begun
        // before the first wait.
        ActivityController<NotificationActivity> controller =
                Robolectric.buildActivity(NotificationActivity.class, intent).setup();
        NotificationActivity activity = controller.get();
        // The wait's boolean is asserted, so a text that never appears fails the test rather than
        // hanging it.
        assertTrue(waitForText(activity, "Nice picnic!"));

        activity.findViewById(R.id.bt_community).performClick();
        assertTrue(waitForText(activity, "Walk on Sunday"));
        assertTrue(waitForText(activity, "River walkers"));

        activity.findViewById(R.id.bt_commented_entry).performClick();
        assertTrue(waitForText(activity, "Thanks for coming"));
    }

    @Test
    public void aMembersLikeAndCommentOnMyVoiceAreListedOnTheLikesAndCommentsTabs() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String voice = ApiServer.addEntity("voice", "{\"owner_id\":\"" + me + "\",\"body\":\"Rain again\"}");
        // Hanako's app likes and comments on the voice as its like button and comment box send them; the user's own
        // like reaches no mailbox
        ApiServer.addAccount("hanako@example.com", "pw", "Hanako");
        String hanako = TestAccounts.tokenOf("hanako@example.com", "pw");
        // The shared fragment gives owner and voice id, so the like and the comment below both
        // target the same voice.
        String entry = "\"owner_id\":\"" + me + "\",\"id\":\"" + voice + "\"";
        TestAccounts.rpc(hanako, "jp.oblato.voice.feedback.create", "{" + entry + "}");
        TestAccounts.rpc(hanako, "jp.oblato.voice.comment.create", "{" + entry + ",\"body\":\"Take an umbrella\"}");
        // The user likes their own voice with the rule's token; the assertFalse further down
        // checks that no row for this like is listed.
        TestAccounts.rpc(server.token, "jp.oblato.voice.feedback.create", "{" + entry + "}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class);
        intent.putExtra("switcherTarget", NotificationViewSwitcherType.FAVORITES);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        // The expected row text joins the liking member's name and the voice body.
        assertTrue(waitForText(activity, "Hanako Rain again"));
        // contains walks the whole decor view, so the check covers every tab's views, not just one
        // list.
        assertFalse(contains(activity.getWindow().getDecorView(), "user Rain again"));
        activity.findViewById(R.id.bt_comment).performClick();
        assertTrue(waitForText(activity, "Hanako Take an umbrella"));
    }

    @Test
    public void reminderTabListsTheUsersReminders() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // A reminder owned by the user; only its message is checked, the other fields are just
        // what the entity carries.
        ApiServer.addEntity("reminder", "{\"owner_id\":\"" + me + "\",\"message\":\"Hanako's birthday is today\","
                + "\"href\":\"https://sns.example/view_birthday.pl\",\"color\":\"red\",\"notify_type\":\"NOTIFY_RED\","
                + "\"count\":1}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class);
        intent.putExtra("switcherTarget", NotificationViewSwitcherType.MIXI_REMINDER);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertTrue(waitForText(activity, "Hanako's birthday is today"));
    }

    /**
     * Native graphics make tint and visible-rect values real. The 320 dp mdpi qualifier fixes the
     * row width that the fifth tab has to be scrolled into.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void appRequestTabLoadsItsPageAndSyncsTheRequestsAfterIt() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        // Two request notifications from the same member, so the page is expected to show the name
        // once and both summaries.
        for (String summary : new String[]{"Join me in Farm Days", "Send me a watering can"}) {
            ApiServer.addEntity("notify", "{\"owner_id\":\"" + me + "\",\"type\":\"application_user_request\","
                    + "\"sender_id\":\"" + friend + "\",\"summary\":\"" + summary + "\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class);
        intent.putExtra("switcherTarget", NotificationViewSwitcherType.MIXI_APPLICATION_USER_REQUESTS);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.notification_webview);
        // Polls for up to 60 seconds (60e9 ns) until the web view has a last loaded URL. It idles
        // the main looper each pass so queued work runs, and sleeps 50 ms so background loading
        // can progress.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && shadowOf(page).getLastLoadedUrl() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // its tab, the fifth, marked apart from the others and scrolled whole into the 320 dp wide row
        View open = activity.findViewById(R.id.bt_mixi_application_user_requests);
        View other = activity.findViewById(R.id.bt_favorite);
        // Each tab's tint is read for its current drawable state (0 if no state matches), so the
        // open tab must resolve to a different colour than the likes tab.
        assertNotEquals(other.getBackgroundTintList().getColorForState(other.getDrawableState(), 0),
                open.getBackgroundTintList().getColorForState(open.getDrawableState(), 0));
        Rect seen = new Rect();
        // A true visible rect whose width equals the view's full width means the tab is on screen
        // and not clipped at either edge of the row.
        assertTrue(open.getGlobalVisibleRect(seen) && seen.width() == open.getWidth());
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://sns.example/list_appli_request.pl", url);
        // The page text is passed as the assertion message, so a failure shows what the page held.
        String html = WebPages.text(url);
        assertTrue(html, html.contains("Hanako") && html.contains("Join me in Farm Days")
                && html.contains("Send me a watering can"));

        Account account = ((MixiSession) activity.getApplication()).getCurrentAccount();
        String authority = "jp.oblato.android.provider.mixiapplicationuserrequestprovider";
        // The create flag makes a status exist even if none was made yet, so before is a real
        // count; the second read needs no flag.
        int before = ShadowContentResolver.getStatus(account, authority, true).syncRequests;
        // The client's callback is called directly with the loaded URL, standing in for a finished
        // load, and exactly one new sync request is expected from it.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(before + 1, ShadowContentResolver.getStatus(account, authority).syncRequests);
    }
}
