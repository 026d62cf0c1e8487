/*
 * Exercises the broadcast API actions, which the receiver dispatches on the _delegate_action
 * extra, against the local server that the SignedInServer rule starts and signs into. The voice,
 * comment and calendar posts start QueuedUploaderService. The tests take that started intent from
 * the shadow application, run the service until it stops itself, and then read the server's stored
 * entities. The myself and comment loads reply through the caller's ResultReceiver, so those tests
 * poll for up to 60 seconds while idling the main looper. Tracking is checked in the tracer
 * database, and WebView.SHOW by the activity it starts.
 */
package jp.oblato.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import jp.oblato.android.MixiSession;
import jp.oblato.android.analysis.tracer.CounterSnapshot;
import jp.oblato.android.analysis.tracer.TracerDatabaseHelper;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;
import jp.oblato.android.platform.api.entity.Calendar;
import jp.oblato.android.platform.api.entity.Person;
import jp.oblato.android.platform.api.entity.Voice;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * Another app asks through the broadcast API for the signed-in person (Person.LOAD_MY_SELF): its ResultReceiver
 * gets the person the server holds. It posts a voice, a comment on a voice and a calendar event (the upload service
 * sends them to the server), loads a voice's comments, tracks an event and opens a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiBroadcastReceiverTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Set in setUp, which JUnit runs inside the rule, after the sign-in.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The caller's ResultReceiver: the code and data it was sent (code -1 until then). */
    private static final class Reply extends ResultReceiver {
        /**
         * Both fields are volatile because send, with a null Handler, runs onReceiveResult on
         * whichever thread replies while the test thread polls code.
         */
        volatile int code = -1;
        volatile Bundle data;

        Reply() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            data = resultData;
            // data is written before code, so a poller that sees the code change also sees the
            // data.
            code = resultCode;
        }
    }

    /**
     * Prefixes the package to the action, so broadcast("Voice.POST") carries
     * jp.oblato.android.platform.api.Voice.POST as its delegate action.
     */
    private Intent broadcast(String action) {
        return new Intent().setClassName(app, PlatformApiBroadcastReceiver.class.getName())
                .putExtra("_delegate_action", "jp.oblato.android.platform.api." + action);
    }

    /** Starts the upload service as the system does with what the receiver started, and waits for the reply. */
    private void upload(Reply reply) throws Exception {
        // Takes the next service start recorded by the shadow application, which must be the
        // upload service.
        Intent queued = shadowOf(app).getNextStartedService();
        assertEquals(QueuedUploaderService.class.getName(), queued.getComponent().getClassName());
        awaitUpload(queued);
    }

    /** Runs the upload service on what was queued until it stops itself, so nothing it posts outlives the test. */
    private static void awaitUpload(Intent queued) throws Exception {
        // startCommand with flags 0 and start id 1 delivers the queued intent as a first start.
        Service service = Robolectric.buildService(QueuedUploaderService.class, queued).create().startCommand(0, 1).get();
        // Polls until the service has stopped itself or 60 seconds pass. The final idle runs
        // whatever is still queued on the main looper.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !shadowOf(service).isStoppedBySelf(); ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loadsMyselfForTheCaller() throws Exception {
        final Bundle[] result = new Bundle[1];
        final int[] code = {-1};
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                result[0] = resultData;
            }
        };
        Intent intent = new Intent().setClassName(app, PlatformApiBroadcastReceiver.class.getName())
                .putExtra("_delegate_action", "jp.oblato.android.platform.api.Person.LOAD_MY_SELF")
                .putExtra("_receiver", receiver);
        new PlatformApiBroadcastReceiver().onReceive(app, intent);
        // The code stays -1 until the reply arrives. Each pass sleeps 100 ms and then idles the
        // main looper.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && code[0] == -1; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(0, code[0]);
        Person me = result[0].getParcelable("_myself");
        assertEquals(ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD), me.getId());
        // The seed account's display name on the local server is user.
        assertEquals("user", me.getDisplayName());
    }

    @Test
    public void postsAVoiceForTheCaller() throws Exception {
        Voice voice = new Voice();
        voice.setMessage("from another app");
        Reply reply = new Reply();
        // Clearing earlier starts makes upload pick up the start that this post triggers.
        shadowOf(app).clearStartedServices();
        new PlatformApiBroadcastReceiver().onReceive(app, broadcast("Voice.POST").putExtra("_voice", voice)
                .putExtra("_receiver", reply));
        upload(reply);

        assertEquals(0, reply.code);
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String resourceId = reply.data.getString("_resource_id");
        // Voice resource ids look like voice/<owner>-<id>, so the posted voice must belong to the
        // signed-in person.
        assertTrue(resourceId, resourceId.startsWith("voice/" + me + "-"));
        assertTrue(ApiServer.dump("voice"), ApiServer.dump("voice").contains("from another app"));
    }

    /** Delivered as the system delivers it (the receiver's own context), also after another member signed in. */
    @Test
    public void commentsOnAVoiceForTheCaller() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String voice = ApiServer.addEntity("voice", "{\"owner_id\":\"" + me + "\",\"body\":\"hello\",\"images\":[]}");
        Intent comment = broadcast("VoiceComment.POST").putExtra("_resource_id", "voice/" + me + "-" + voice);
        // Each send copies the base intent, so each comment text goes on a fresh intent.
        // sendBroadcast delivers it to the receiver once the main looper is idled.
        app.sendBroadcast(new Intent(comment).putExtra("_comment", "first"));
        ShadowLooper.idleMainLooper();
        String other = ApiServer.addAccount("taro@example.com", "pw", "Taro");
        // Signing in as Taro switches the session before the second comment is sent.
        TestAccounts.signIn((MixiSession) app, "taro@example.com", "pw");
        // This drops the first comment's service start, so only the second comment is uploaded and
        // checked on the server.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(comment).putExtra("_comment", "nice one"));
        ShadowLooper.idleMainLooper();
        Intent queued = shadowOf(app).getNextStartedService();
        // The queued item's extra must be Taro's person id, which shows that it records who was
        // signed in when the comment was sent.
        assertEquals(other, ((PelveTraEntityCommentPostItem) queued.getParcelableExtra("post")).getExtra());
        awaitUpload(queued);
        String comments = ApiServer.dump("voice.comment");

        assertTrue(comments, comments.contains("nice one") && comments.contains("\"target_id\":\"" + voice + "\""));
    }

    @Test
    public void loadsTheCommentsOfAVoice() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String voice = ApiServer.addEntity("voice", "{\"owner_id\":\"" + me + "\",\"body\":\"hello\",\"images\":[]}");
        // Two comments are stored in this order. With _limit 1 the reply must hold only first!,
        // the later one.
        for (String body : new String[]{"an older one", "first!"}) {
            ApiServer.addEntity("voice.comment", "{\"target_id\":\"" + voice + "\",\"owner_id\":\"" + me
                    + "\",\"user_id\":\"" + me + "\",\"body\":\"" + body + "\"}");
        }
        Reply reply = new Reply();
        // the voice as the API's voice post answers it, one comment at most (the newest)
        new PlatformApiBroadcastReceiver().onReceive(app, broadcast("VoiceComment.LOAD")
                .putExtra("_resource_id", "voice/" + me + "-" + voice).putExtra("_limit", 1).putExtra("_receiver", reply));
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && reply.code == -1; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(0, reply.code);
        Parcelable[] comments = reply.data.getParcelableArray("_comments");
        assertEquals(1, comments.length);
        // read as the caller's VoiceComment reads it: id, text, user, created at
        Parcel p = Parcel.obtain();
        comments[0].writeToParcel(p, 0);
        p.setDataPosition(0);
        // Skips the comment id, the first string in the parcel.
        p.readString();
        assertEquals("first!", p.readString());
        // The author follows as a Person parcelable.
        assertEquals("user", ((Person) p.readParcelable(Person.class.getClassLoader())).getDisplayName());
        p.recycle();
    }

    @Test
    public void postsACalendarEventForTheCaller() throws Exception {
        // the caller's Calendar, as it comes through the Parcel: title, date, description, place, all day,
        // visibility, policy, participants
        Parcel p = Parcel.obtain();
        // Fields are written in the order Calendar.CREATOR reads them; a wrong order would shift
        // every later field.
        p.writeString("Picnic");
        p.writeLong(new Date(1767225600000L).getTime());
        p.writeString("bring food");
        p.writeString("the park");
        // 1 marks the event as all day.
        p.writeInt(1);
        p.writeString("friends");
        p.writeString("read");
        // A null participants array.
        p.writeParcelableArray(null, 0);
        p.setDataPosition(0);
        Calendar calendar = Calendar.CREATOR.createFromParcel(p);
        p.recycle();
        Reply reply = new Reply();
        shadowOf(app).clearStartedServices();
        new PlatformApiBroadcastReceiver().onReceive(app, broadcast("Calendar.POST").putExtra("_calendar", calendar)
                .putExtra("_receiver", reply));
        upload(reply);

        assertEquals(0, reply.code);
        String schedules = ApiServer.dump("calendar.schedule");
        // The server's schedule id must equal the resource id returned to the caller.
        assertTrue(schedules, schedules.contains("\"id\":\"" + reply.data.getString("_resource_id") + "\""));
        assertTrue(schedules, schedules.contains("\"title\":\"Picnic\"") && schedules.contains("the park"));
    }

    @Test
    public void countsTheCallersTrackedEvent() throws Exception {
        new PlatformApiBroadcastReceiver().onReceive(app, broadcast("Tracer.TRACK").putExtra("_name", "game")
                .putExtra("_event", "start"));
        // Each pass drains whatever counters are stored and keeps the one named game, so the loop
        // repeats until the tracked event has been written.
        TracerDatabaseHelper db = new TracerDatabaseHelper(app);
        CounterSnapshot game = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && game == null; ) {
            Thread.sleep(50);
            for (CounterSnapshot counter : db.drainCounters()) {
                game = "game".equals(counter.getName()) ? counter : game;
            }
        }

        // One start event was tracked, so its count is 1.
        assertEquals(1, game.toEventCountMap().get("start"));
    }

    @Test
    public void opensTheCallersPageInTheWebScreen() {
        new PlatformApiBroadcastReceiver().onReceive(app, broadcast("WebView.SHOW")
                .putExtra("_webview_url", Uri.parse("https://sns.example/static/about.html")));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MixiWebViewActivity.class.getName(),
                started.getComponent().getClassName());
        // The Uri reaches the web screen unchanged, as the intent's data.
        assertEquals("https://sns.example/static/about.html", started.getData().toString());
    }
}
