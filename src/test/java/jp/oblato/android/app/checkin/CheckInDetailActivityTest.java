package jp.oblato.android.app.checkin;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import server.ApiServer;
import server.RowTexts;
import server.TestAccounts;

/**
 * The check-in detail screen, opened with the ids a check-in feed item or a notification gives: it shows the
 * check-in's author, message and spot and its comments from the server; its favorite button favorites it there.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInDetailActivityTest {

    private Application app;
    private String friend;
    private String checkinId;

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        app = RuntimeEnvironment.getApplication();
        TestAccounts.signIn((MixiSession) app);
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        String spot = ApiServer.addEntity("spot", "{\"owner_id\":\"" + friend + "\",\"name\":\"Blue Cafe\","
                + "\"latitude\":\"35.6\",\"longitude\":\"139.7\",\"description\":\"\"}");
        checkinId = ApiServer.addEntity("checkin", "{\"owner_id\":\"" + friend + "\",\"spot_id\":\"" + spot + "\","
                + "\"message\":\"Coffee time\"}");
        ApiServer.addEntity("jaldavan.comment", "{\"target_id\":\"" + checkinId + "\",\"user_id\":\"" + me + "\","
                + "\"body\":\"Enjoy\"}");
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void showsTheCheckinAndItsComments() throws Exception {
        String shown = RowTexts.shown(open().listView);
        assertTrue(shown, shown.contains("Taro"));
        assertTrue(shown, shown.contains("Coffee time"));
        assertTrue(shown, shown.contains("Blue Cafe"));
        assertTrue(shown, shown.contains("Enjoy"));
    }

    @Test
    public void theFavoriteButtonFavoritesTheCheckinOnTheServer() throws Exception {
        CheckInDetailActivity activity = open();
        activity.findViewById(R.id.FavoriteButton).performClick();
        for (int i = 0; i < 100 && !ApiServer.dump("checkin.feedback").contains(checkinId); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ApiServer.dump("checkin.feedback"), ApiServer.dump("checkin.feedback").contains(checkinId));
    }

    /** Opens the check-in with the ids a check-in feed item gives, and waits until it and its comment show. */
    private CheckInDetailActivity open() throws Exception {
        Intent intent = new Intent(app, CheckInDetailActivity.class)
                .putExtra("postId", friend + "-" + checkinId)
                .putExtra("postUserId", friend);
        CheckInDetailActivity activity = Robolectric.buildActivity(CheckInDetailActivity.class, intent)
                .setup().get();
        ListView list = activity.findViewById(R.id.CommentListView);
        String shown = "";
        for (int i = 0; i < 100 && !(shown.contains("Coffee time") && shown.contains("Enjoy")); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.shown(list);
        }
        return activity;
    }
}
