package jp.oblato.android.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;
import jp.oblato.android.authenticator.OAuthAttributesStore;
import server.ApiServer;
import server.SignedInServer;

/**
 * The daily version check, as the job queue hands its work to the service: the server announces a newer release,
 * and the update notification says so.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void newerReleaseIsNotified() {
        ApiServer.addEntity("application.notice", "{\"text\":\"Version 99 is out\","
                + "\"url\":\"https://sns.example/app\",\"count\":99999999,\"type\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateCheckerService.class);
        UpdateCheckerService service = Robolectric.buildService(UpdateCheckerService.class, intent).create().get();

        // What the job queue's worker calls for the enqueued work.
        service.onHandleWork(intent);

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(1);
        assertEquals(app.getString(R.string.notice_update_title),
                posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notice_update_text, "Version 99 is out"),
                posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
    }

    @Test
    public void signedOutCheckPostsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // signed out since the work was queued: the stored token is gone, as after sign-out
        OAuthAttributesStore.clearAttributes(app);
        Intent intent = new Intent(app, UpdateCheckerService.class);
        UpdateCheckerService service = Robolectric.buildService(UpdateCheckerService.class, intent).create().get();

        service.onHandleWork(intent);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
