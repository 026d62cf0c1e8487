/*
 * Registers a local receiver that records every feedback-result broadcast in a list, then runs the
 * feedback service synchronously twice with the same feedback object. The feedback is looked up
 * from the server before the first run, so both runs carry the state from before any like existed.
 * The first broadcast must report success, a count of 1 and no further liking, and the server must
 * hold a feedback row for the image. The second broadcast must report failure.
 */
package jp.oblato.android.app.profile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.entity.MixiProfileImageFeedback;
import server.ApiServer;
import server.SignedInServer;

/**
 * Liking a friend's profile image in the background: the server then holds the like, and the screens are told the
 * new count and that the image cannot be liked again; a second like of the same image is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileImageFeedbackIntentServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Broadcasts are kept in arrival order. Index 0 is read as the first like's result and index 1
     * as the second's, so the first run must send exactly one broadcast.
     */
    private final List<Intent> results = new ArrayList<>();

    @Before
    public void setUp() {
        IntentFilter filter = new IntentFilter("jp.oblato.android.app.profile.CREATE_PROFILE_IMAGE_FEEDBACK");
        // An intent's categories must all be in the filter for it to match, so adding the default
        // category lets broadcasts that carry it get through.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, filter);
    }

    private void like(MixiProfileImageFeedback feedback) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileImageFeedbackIntentService.class)
                .putExtra("profile_image_feedback", feedback).putExtra("from", "profile_image");
        // buildIntentService runs onHandleIntent on the test thread, so the broadcast has been
        // sent when this returns. LocalBroadcastManager delivers it through the main looper, so
        // idling the looper hands it to the receiver.
        Robolectric.buildIntentService(ProfileImageFeedbackIntentService.class, intent).create().handleIntent().destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void likeIsStoredAndReportedOnce() throws Exception {
        String bob = ApiServer.addPerson("Bob");
        String image = ApiServer.addEntity("profile.image",
                "{\"owner_id\":\"" + bob + "\",\"url\":\"http://img.example/bob.jpg\",\"primary\":true}");
        MixiProfileImageApiClient client = MixiProfileImageApiClient.createFromContext(RuntimeEnvironment.getApplication());
        // The member id string is parsed as an int, so this only works while the server hands out
        // numeric ids.
        MixiProfileImageFeedback feedback = client.lookupFeedbackByViewer(Integer.parseInt(bob), image);
        client.close();

        like(feedback);
        assertTrue(results.get(0).getBooleanExtra("is_success", false));
        MixiProfileImageFeedback after = results.get(0).getParcelableExtra("profile_image_feedback");
        assertEquals(1, after.getFeedbackCount());
        assertFalse(after.getCanFeedback());
        assertTrue(ApiServer.dump("profile.image.feedback"), ApiServer.dump("profile.image.feedback").contains("\"target_id\":\"" + image + "\""));

        // The same pre-like feedback object is sent again. The server already holds the like, so
        // this run must be refused.
        like(feedback);
        assertFalse(results.get(1).getBooleanExtra("is_success", true));
    }
}
