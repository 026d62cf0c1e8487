/*
 * Drives the two action buttons of the recommended-voice notification. buttonIntent posts the
 * notification through MixiNotification.RECOMMEND and returns the intent saved in one action's
 * PendingIntent, which the tests hand to NotificationActionService. The tests use index 1 for
 * reply and 0 for like. The reply tests check that the notification is cleared and which activity
 * starts with which extras. The like test starts a local ApiServer, signs in, waits for the toast
 * and then reads the server's stored feedback. tearDown stops the server and clears the base-URL
 * property after every test.
 */
package jp.oblato.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.notification.RecommendNotifier;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;
import server.ApiServer;
import server.TestAccounts;

/**
 * The buttons of a recommended voice's notification: reply (the notification goes and the voice opens with its
 * comment panel) and like (the server then holds the viewer's like).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Notifications posted by the code under test are read back from this manager's shadow.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void tearDown() {
        ApiServer.stop();
        // Clearing the property stops later tests in the same JVM from pointing the app at a
        // server that has been stopped.
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void replyButtonOpensTheVoiceWithItsComments() {
        RecommendNotifier.RecommendState state = new RecommendNotifier.RecommendState();
        state.canComment = true;
        state.commentCount = 3;
        state.resourceId = new FeedResourceId(ResourceType.VOICE, "12", "34");
        Intent reply = buttonIntent(state, 1);
        // onHandleIntent is called directly on the test thread, so the activity start is recorded
        // before the assertions read it.
        Robolectric.buildService(NotificationActionService.class, reply).create().get().onHandleIntent(reply);

        // The notification that buttonIntent posted must be gone once the reply button is handled.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceEntryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL", false));
        assertEquals(state.resourceId.toString(), opened.getParcelableExtra(
                "jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_RESOURCE_ID").toString());
    }

    @Test
    public void replyButtonOfALaterRecommendationOpensItsOwnVoice() {
        RecommendNotifier.RecommendState first = new RecommendNotifier.RecommendState();
        first.canComment = true;
        first.resourceId = new FeedResourceId(ResourceType.VOICE, "12", "34");
        // The first recommendation is posted and its intent discarded. The assertion below expects
        // 56/78, not 12/34, so the button taken afterwards must carry the later state's extras
        // rather than the first one's.
        buttonIntent(first, 1);
        RecommendNotifier.RecommendState later = new RecommendNotifier.RecommendState();
        later.canComment = true;
        later.resourceId = new FeedResourceId(ResourceType.VOICE, "56", "78");
        Intent reply = buttonIntent(later, 1);
        Robolectric.buildService(NotificationActionService.class, reply).create().get().onHandleIntent(reply);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(later.resourceId.toString(), opened.getParcelableExtra(
                "jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_RESOURCE_ID").toString());
    }

    @Test
    public void likeButtonLikesTheVoice() throws Exception {
        // Points the app at a freshly started local server through the system property; tearDown
        // undoes both steps.
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) app);
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String owner = ApiServer.addPerson("Hanako");
        String voice = ApiServer.addEntity("voice", "{\"owner_id\":\"" + owner + "\",\"body\":\"hello\",\"images\":[]}");
        RecommendNotifier.RecommendState state = new RecommendNotifier.RecommendState();
        state.canFeedback = true;
        state.resourceId = new FeedResourceId(ResourceType.VOICE, owner, voice);
        // startCommand goes through the service's normal start path instead of calling
        // onHandleIntent, so the outcome shows up asynchronously and the loop below waits for it.
        Robolectric.buildService(NotificationActionService.class, buttonIntent(state, 0)).create().startCommand(0, 1);

        String liked = app.getString(R.string.voice_like_complete);
        // Polls for up to 60 seconds (60e9 nanoseconds), sleeping 50 ms and idling the main looper
        // each pass so that posted toasts get shown, until a second toast appears. The latest
        // toast must then be the like-complete text.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && ShadowToast.shownToastCount() < 2; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(liked, ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // The feedback dump must hold this voice and the signed-in person as quoted JSON fields.
        String held = ApiServer.dump("voice.feedback");
        assertTrue(held, held.contains("\"target_id\":\"" + voice + "\"") && held.contains("\"user_id\":\"" + me + "\""));
    }

    /** Shows the recommended voice's notification as the push handler does; returns the intent of its button. */
    private Intent buttonIntent(RecommendNotifier.RecommendState state, int button) {
        MixiNotification.NotificationParams params = new MixiNotification.NotificationParams();
        params.title = "A popular voice";
        params.text = "Cherry blossoms are out";
        params.smallIcon = android.R.drawable.stat_notify_chat;
        MixiNotification.RECOMMEND.show(app, params, state);
        // get(0) takes the first posted notification; actions[button] picks the button by its
        // position.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent unwraps the PendingIntent, so the service receives exactly what the
        // button would send.
        return shadowOf(posted.actions[button].actionIntent).getSavedIntent();
    }
}
