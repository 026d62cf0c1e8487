/*
 * Drives the check-in screen's nearby tab against the local API server. Before each test the app's
 * API base points at a freshly started server and the seed account signs in; after each test the
 * server stops and the property is cleared. The single test stores two friend check-ins at known
 * spots, reports a location straight to the activity, and polls the list until both rows arrive.
 * It then checks their order, the post button's target, the toolbar's visible menu items, and that
 * Up finishes the screen.
 */
package jp.oblato.android.app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import server.ApiServer;
import server.RowTexts;
import server.TestAccounts;

/**
 * The check-in screen's nearby tab, once the device reports where it is, lists the friends' check-ins that the server
 * holds, nearest first; its post button opens the check-in post screen; its toolbar menu lists no item (those
 * MenuHelper makes stay hidden on the map) and its Up arrow closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {

    @Before
    public void setUp() {
        // The app reads its API base from this system property, so it must be set to the started
        // server's address before any screen loads.
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        // Cleared so no later test reaches a server that has already stopped.
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void nearbyTabListsFriendsCheckinsNearestFirst() throws Exception {
        String friend = ApiServer.addPerson("Hanako");
        ApiServer.addFriend(ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD), friend);
        // Spot at 35.60, 139.70: 0.058 degrees of latitude and 0.045 of longitude from the
        // reported location, so it is the farther spot.
        checkin(friend, "Harbor cafe", "35.60", "139.70", "Coffee by the sea");
        // Spot at 35.66, 139.74: only 0.002 and 0.005 degrees away, so it must be listed first.
        checkin(friend, "Station bakery", "35.66", "139.74", "Fresh bread");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CheckInActivity> controller = Robolectric.buildActivity(CheckInActivity.class,
                new Intent(app, CheckInActivity.class)).setup();
        CheckInActivity activity = controller.get();
        Location here = new Location("gps");
        here.setLatitude(35.658);
        here.setLongitude(139.745);
        // Calling the location callback directly stands in for a location provider and starts the
        // nearby load.
        activity.onLocationChanged(here);

        ListView list = activity.findViewById(R.id.list);
        // Waits up to 60 seconds for both rows.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && list.getCount() < 2; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Each check-in gives two lines, its spot name and then "author: message", nearest spot
        // first.
        assertEquals("Station bakery\nHanako: Fresh bread\nHarbor cafe\nHanako: Coffee by the sea\n",
                RowTexts.of(list));

        activity.findViewById(R.id.post_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostCheckinActivity.class.getName(), next.getComponent().getClassName());

        // Only visible items are collected, so hidden items in the menu do not fail the
        // empty-string check.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            shown.append(menu.getItem(i).isVisible() ? menu.getItem(i).getTitle() + "\n" : "");
        }
        assertEquals("", shown.toString());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle so the activity is torn down before the server stops.
        controller.pause().stop().destroy();
    }

    /**
     * Stores a spot, then a check-in that references the spot by the returned ID. Coordinates are
     * passed as strings because the spot's JSON stores them quoted.
     */
    private static void checkin(String owner, String spot, String latitude, String longitude, String message) {
        String spotId = ApiServer.addEntity("spot", "{\"owner_id\":\"" + owner + "\",\"name\":\"" + spot
                + "\",\"description\":\"\",\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude + "\"}");
        ApiServer.addEntity("checkin", "{\"owner_id\":\"" + owner + "\",\"spot_id\":\"" + spotId + "\",\"message\":\""
                + message + "\"}");
    }
}
