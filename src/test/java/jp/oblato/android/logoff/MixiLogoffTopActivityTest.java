package jp.oblato.android.logoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.authenticator.AccountTypes;
import jp.oblato.android.push.FirebaseMessageService;
import jp.oblato.android.push.PushNotifyLogService;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The signed-out top as the launcher opens it without an account: the web top page loads, the app gets its own
 * (client) token from the server under a loading banner, keeps it as the service account and registers the device for
 * push with it, and the sign-up button opens the registration page through the token login; the menu's licences open
 * in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiLogoffTopActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    private final MixiSession app = (MixiSession) RuntimeEnvironment.getApplication();

    /** Opens the launcher without an account, and the signed-out top it starts; waits for the top's token. */
    private MixiLogoffTopActivity openTop() throws Exception {
        TestAccounts.bindTokenService(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class);
        Intent top = shadowOf(Robolectric.buildActivity(HomeActivity.class, launcher).setup().get()).getNextStartedActivity();
        MixiLogoffTopActivity activity = Robolectric.buildActivity(MixiLogoffTopActivity.class, top).setup().get();
        assertEquals("https://social.example", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        // the buttons are off, and the loading banner shows, while the token loads; the token callback's thread turns
        // them on and takes the banner away as it ends
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !activity.findViewById(R.id.button_back).isEnabled(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void theTopTakesTheServiceTokenAndOpensSignUp() throws Exception {
        MixiLogoffTopActivity activity = openTop();
        assertTrue(AccountTypes.isServiceAccount(app));
        assertNull(activity.findViewById(R.id.loading_progress_indicator));
        // with it the top registers the signed-out device for push: the server then holds the device's observer
        TestAccounts.runPushRegistration(app);
        assertTrue(ApiServer.dump("pushnotify.gap.observer"), ApiServer.dump("pushnotify.gap.observer").contains("\"token\""));

        activity.findViewById(R.id.button_back).performClick();
        Intent signUp = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && signUp == null; ) {
            ShadowLooper.idleMainLooper();
            signUp = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(signUp);
        assertTrue(signUp.getDataString(), signUp.getDataString().contains("register.pl"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.license));
        WebView licences = ShadowDialog.getLatestDialog().findViewById(R.id.register_membership_webview);
        assertEquals("file:///android_asset/license-list.html", shadowOf(licences).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("license-list.html")) {
            assertTrue(page.read() > 0);
        }
    }

    /** A promotion push on the signed-out device: its receive and, tapped, its open are logged with the service token. */
    @Test
    public void aPromotionPushIsLoggedWhileSignedOut() throws Exception {
        openTop();
        Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setMessageId("push-9").addData("type", "create_resource").addData("event", "gap_promotion").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && shadowOf(manager).getAllNotifications().isEmpty(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Robolectric.buildActivity(MixiLogoffTopActivity.class,
                shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent()).setup();

        // the log service runs as the system runs what the app started
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null
                    && PushNotifyLogService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(PushNotifyLogService.class, started).create().handleIntent();
            }
        }
        String logs = ApiServer.dump("pushnotify.log");
        assertTrue(logs, logs.contains("\"method\":\"receive\"") && logs.contains("\"method\":\"open\"")
                && logs.contains("push-9"));
    }
}
