/*
 * Checks that an easy-share entry reaches its detail screen and that the screen shows it. A friend
 * is seeded with a "check" entity shared with everyone, plus one comment on it by the signed-in
 * viewer. The home screen is opened from a launcher intent, and the test waits until the stream
 * lists the entry text. It then taps the entry's card and builds the detail activity from the
 * intent that home recorded. Finally it polls the detail list until both the entry text and the
 * comment appear, and checks the friend's name, the visibility level and the comment button label.
 */
package jp.oblato.android.app.jaldavan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * The easy-share entry detail, opened by a tap on an easy-share item of the home stream: it shows the entry, the level
 * it was shared with and its comments from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class JaldaVanEntryDetailActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Application app;
    private String friend;
    private String checkId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The viewer's id is needed twice: to link Taro as a friend and as the commenter's
        // user_id.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        // The comment below refers to this entity by its returned id, so the check has to be added
        // first.
        checkId = ApiServer.addEntity("check", "{\"owner_id\":\"" + friend + "\",\"key\":\"https://news.example/a\","
                + "\"text\":\"Worth reading\",\"visibility\":\"everyone\"}");
        ApiServer.addEntity("jaldavan.comment", "{\"target_id\":\"" + checkId + "\",\"user_id\":\"" + me + "\","
                + "\"body\":\"Agreed\"}");
    }

    @Test
    public void aTapOnTheStreamItemShowsTheEntryAndItsComments() throws Exception {
        // The launcher action and category make HomeActivity start the way it does from the app
        // icon.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        // The stream is the STREAM_ALL page's RecyclerView; requireView throws if that fragment
        // has no view yet after setup.
        RecyclerView stream = home.getHomeViewPager().getFragment(HomeViewPagerIdentifier.STREAM_ALL).requireView()
                .findViewById(R.id.recycler_view);
        // Polls for up to 60 seconds (60e9 ns), sleeping 100 ms and then running due main-looper
        // tasks on each turn. It stops as soon as the row texts contain the entry. If time runs
        // out, the click below still runs.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !RowTexts.of(stream).contains("Worth reading"); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // findViewById returns the first matching view in tree order, so this taps the first card
        // the stream holds.
        stream.findViewById(R.id.card).performClick();

        // Robolectric records started activities instead of launching them, so the detail screen
        // is built by hand from the recorded intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        JaldaVanEntryDetailActivity activity = Robolectric.buildActivity(JaldaVanEntryDetailActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        String shown = "";
        // Both texts must be present before the loop ends. shown is refreshed after each idle, so
        // the asserts below see the last state read.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !(shown.contains("Worth reading") && shown.contains("Agreed")); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.of(list);
        }
        // Each assert passes shown as its message, so a failure prints everything the list showed.
        assertTrue(shown, shown.contains("Worth reading"));
        assertTrue(shown, shown.contains("Taro"));
        assertTrue(shown, shown.contains("everyone"));
        assertTrue(shown, shown.contains("Agreed"));
        // the comment button reads its label
        assertTrue(shown, shown.contains("\nComment\n"));
    }
}
