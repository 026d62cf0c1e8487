/*
 * Drives the chat service through the talk screen and local broadcasts. The first test opens a
 * talk screen, pops the service start it requested, runs that service by hand and collects its
 * ACTION_XMPP_EVENT broadcasts. It checks that a reply Bob sends over the server reaches the
 * screen's newest row, then closes the screen and advances the main looper's clock to check the
 * stop delay. The second test starts the service under two session ids and sends a lifecycle event
 * for each. Every action and extra key is built from the SERVICE prefix.
 */
package jp.oblato.android.app.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.oblato.android.R;
import jp.oblato.android.app.message.ui.MessageTimelineActivity;
import jp.oblato.api.entity.message.MixiMessageV2;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The live chat connection the talk screen starts: it signs in to the chat stand-in, a message another member sends
 * then reaches the open screen through it, and closing the screen stops it 30 seconds later.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiXMPPServiceTest {

    /**
     * The rule's token is the viewer's and sends the first message. Bob signs in separately
     * further down.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Prefix for every action and extra key the test sends or listens for. It has to track the
     * service's class name if that changes.
     */
    private static final String SERVICE = "jp.oblato.android.app.message.service.MixiXMPPService";

    @Test
    public void anotherMembersMessageReachesTheOpenTalkScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        String thread = TestAccounts.rpc(server.token, "jp.oblato.message.send",
                "{\"to_id\":\"" + bob + "\",\"body\":\"lunch today?\"}").getAsJsonObject("result")
                .get("thread_id").getAsString();
        // Event types in arrival order; -1 marks a broadcast that lacks the type extra.
        List<Integer> events = new CopyOnWriteArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getIntExtra(SERVICE + ".EXTRA_EVENT_TYPE", -1));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(SERVICE + ".ACTION_XMPP_EVENT"));

        ActivityController<MessageTimelineActivity> screen = Robolectric.buildActivity(MessageTimelineActivity.class,
                new Intent(app, MessageTimelineActivity.class).putExtra("threadId", thread)).setup();
        Intent started = null;
        // getNextStartedService pops one recorded intent per call, and the screen may start other
        // services first. The loop therefore keeps popping until the intent names the chat
        // service. After 60 seconds, whatever was popped last is what gets built.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (started == null || started.getComponent() == null
                || !started.getComponent().getClassName().equals(SERVICE)); ) {
            idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The system runs the service the screen started.
        ServiceController<MixiXMPPService> service = Robolectric.buildService(MixiXMPPService.class, started).create()
                .startCommand(0, 1);
        // Waits until event type 1 has been broadcast and the screen's newest row is the viewer's
        // own first message.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (!events.contains(1) || !"lunch today?".equals(shown(screen))); ) {
            idle();
        }
        assertTrue(events.toString(), events.contains(1));
        // The screen fetches what is newer than its newest message, by the second.
        Thread.sleep(1000);

        // Bob needs his own bearer token to send as himself. It comes from the /token endpoint's
        // password grant, read from the JSON response's access_token.
        HttpURLConnection signIn = (HttpURLConnection) new URL(ApiServer.baseUrl() + "/token").openConnection();
        signIn.setDoOutput(true);
        // The body is form-encoded, so the @ in the username is written as %40.
        signIn.getOutputStream().write("grant_type=password&username=bob%40example.com&password=pw".getBytes("UTF-8"));
        String bobToken = JsonParser.parseString(new String(signIn.getInputStream().readAllBytes(), "UTF-8"))
                .getAsJsonObject().get("access_token").getAsString();
        // Sending by thread_id rather than to_id puts the reply in the thread the screen has open.
        TestAccounts.rpc(bobToken, "jp.oblato.message.send", "{\"thread_id\":\"" + thread + "\",\"body\":\"sure, at one\"}");
        // The newest row changing to Bob's text shows the reply reached the open screen. Event
        // type 0 is asserted once this wait ends.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !"sure, at one".equals(shown(screen)); ) {
            idle();
        }
        assertTrue(events.toString(), events.contains(0));
        assertEquals("sure, at one", shown(screen));
        // Connected, the service registered the user's "ocean" observer.
        assertTrue(ApiServer.dump("pushnotify.observer"), ApiServer.dump("pushnotify.observer").contains("\"ocean\""));

        // Closed, the screen tells the service, which stops itself after 30 seconds.
        screen.get().finish();
        // The activity is marked finishing first, then pause, stop and destroy run in the order a
        // real close drives them.
        screen.pause().stop().destroy();
        // 29 seconds and then 2 more (31 in all) bracket the 30-second delay: the service has not
        // stopped before the mark and has stopped itself after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Destroying the service and unregistering the receiver keep both from outliving the test
        // in the shared process.
        service.destroy();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /**
     * Hidden, the screen keeps the connection three minutes; the close of a session that a newer start replaced stops
     * nothing.
     */
    @Test
    public void aHiddenScreenKeepsTheConnectionThreeMinutes() {
        Context app = RuntimeEnvironment.getApplication();
        // Start ids 1 and 2 carry sessions "first" and "second", so the second start replaces the
        // first session.
        ServiceController<MixiXMPPService> service = Robolectric.buildService(MixiXMPPService.class,
                new Intent(app, MixiXMPPService.class).putExtra(SERVICE + ".EXTRA_SESSION_ID", "first")).create()
                .startCommand(0, 1);
        service.withIntent(new Intent(app, MixiXMPPService.class).putExtra(SERVICE + ".EXTRA_SESSION_ID", "second"))
                .startCommand(0, 2);
        // Event 0 comes from the replaced "first" session. Under the 30-second rule it would have
        // stopped the service long before the 179-second check, so that check passing shows the
        // event was ignored.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(SERVICE + ".ACTION_LIFECYCLE_EVENT")
                .putExtra(SERVICE + ".EXTRA_SESSION_ID", "first").putExtra(SERVICE + ".EXTRA_LIFECYCLE_EVENT", 0));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(SERVICE + ".ACTION_LIFECYCLE_EVENT")
                .putExtra(SERVICE + ".EXTRA_SESSION_ID", "second").putExtra(SERVICE + ".EXTRA_LIFECYCLE_EVENT", 1));

        // 179 seconds and then 2 more (181) bracket the three-minute, 180-second hold that follows
        // the "second" session's event 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** The newest message the talk screen lists. */
    private static String shown(ActivityController<MessageTimelineActivity> screen) {
        // Returns "" while the list, its adapter or its rows are missing, so a polling loop can
        // compare before the screen has loaded.
        ListView list = screen.get().findViewById(R.id.list_view);
        if (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0) {
            return "";
        }
        // The newest message is the last adapter item. It must be a MixiMessageV2, or the cast
        // throws ClassCastException.
        Object last = list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        return ((MixiMessageV2) last).getFirstCompoundBody().getText();
    }

    /**
     * Runs the due main-looper tasks, then sleeps 50 ms so background work has time to post its
     * results before the next idle.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
