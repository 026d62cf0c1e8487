/*
 * Creates a spot from the spot screen against the local API server and follows it to the check-in
 * screen. Around the test, the server is started and stopped and the API base property is set and
 * cleared. The test registers a store package without Play services so the screen takes its
 * default place. It then types a name and description, posts from the menu, and polls for the next
 * screen. The spot handed to that screen must match the ID the server stored.
 */
package jp.oblato.android.app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.api.entity.MixiCheckin;
import server.ApiServer;
import server.TestAccounts;

/**
 * A new spot, named on the spot screen at its default place (the device has no Play services): the server then holds
 * it, and the check-in screen opens at it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMySpotActivityTest {

    @Before
    public void setUp() {
        // The app's API base must point at the started server before sign-in and before the screen
        // posts.
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void createdSpotIsStoredAndOpensTheCheckInScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device with the Play Store and without Play services: the spot screen takes its default place
        PackageInfo store = new PackageInfo();
        // Only the store package is registered. Play services is left uninstalled, which is what
        // leaves the spot screen at its default place.
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        CreateMySpotActivity activity = Robolectric.buildActivity(CreateMySpotActivity.class,
                new Intent(app, CreateMySpotActivity.class)).setup().get();
        // Joins both hints with "|" so one assertion checks the two fields' placeholder texts
        // together.
        assertEquals("Spot name|Description", ((EditText) activity.findViewById(R.id.SpotTitleEditText)).getHint() + "|"
                + ((EditText) activity.findViewById(R.id.SpotBodyEditText)).getHint());
        ((EditText) activity.findViewById(R.id.SpotTitleEditText)).setText("Riverside bench");
        ((EditText) activity.findViewById(R.id.SpotBodyEditText)).setText("Under the cherry tree");
        // Posting is a menu action, called directly with a fake menu item that carries the post
        // item's ID.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.MenuItemPostEntry));

        Intent next = null;
        // The spot is stored in the background before the next screen starts; polls up to 60
        // seconds for that start.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && next == null; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(PostCheckinActivity.class.getName(), next.getComponent().getClassName());
        // The started screen receives the created spot as the "spot" extra. Its `spotId` must
        // equal the ID the server stored, which ties the check-in screen to the stored spot.
        MixiCheckin.Spot spot = next.getParcelableExtra("spot");
        String spots = ApiServer.dump("spot");
        assertTrue(spots, spots.contains("Riverside bench") && spots.contains("\"id\":\"" + spot.spotId + "\""));
        // The spot screen finishes itself once it hands over to the check-in screen.
        assertTrue(activity.isFinishing());
    }
}
