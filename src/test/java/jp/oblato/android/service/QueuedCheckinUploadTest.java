package jp.oblato.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.checkin.PostCheckinActivity;
import jp.oblato.android.app.community.service.CommunityServicesTest;
import jp.oblato.api.entity.MixiCheckin;
import server.ApiServer;
import server.TestAccounts;

/**
 * A check-in at a spot, posted from the check-in screen as the spot screen opens it (with the "spot" extra): the
 * upload service posts it and the server then holds it at that spot. A toast says it is being posted, another that it
 * was posted.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedCheckinUploadTest {

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void checkInAtASpotIsStoredByTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        String spotId = ApiServer.addEntity("spot", "{\"owner_id\":\"" + ApiServer.personIdOf(ApiServer.SEED_EMAIL,
                ApiServer.SEED_PASSWORD) + "\",\"name\":\"Station cafe\",\"description\":\"\",\"latitude\":\"35.6\",\"longitude\":\"139.7\"}");
        MixiCheckin.Spot spot = new MixiCheckin.Spot(spotId, new MixiCheckin.Name("Station cafe"), "", null,
                new MixiCheckin.Address(35.6, 139.7));
        PostCheckinActivity activity = Robolectric.buildActivity(PostCheckinActivity.class,
                new Intent(app, PostCheckinActivity.class).putExtra("spot", spot)).setup().get();
        assertEquals("Station cafe", ((TextView) activity.findViewById(R.id.SpotName)).getText().toString());
        ((EditText) activity.findViewById(R.id.CheckinCommentEditText)).setText("Coffee\nbreak ");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.MenuItemPostEntry));
        assertEquals("Posting the check-in…", ShadowToast.getTextOfLatestToast());

        // the upload service among what was started (the sign-in and the app's threads start the token service too)
        Intent queued = CommunityServicesTest.started(QueuedUploaderService.class);
        Robolectric.buildService(QueuedUploaderService.class, queued).create().get().onHandleIntent(queued);

        String checkins = ApiServer.dump("checkin");
        assertTrue(checkins, checkins.contains("Coffee break") && checkins.contains("\"spot_id\":\"" + spotId + "\""));
        ShadowLooper.idleMainLooper();
        assertEquals("Check-in posted", ShadowToast.getTextOfLatestToast());
    }
}
