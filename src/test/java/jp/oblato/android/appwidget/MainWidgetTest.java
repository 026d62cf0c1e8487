/*
 * Each test uses a WorkManager bound to its own app and a friend, Taro, with one voice. The run
 * helper enqueues a one-time request and polls its WorkInfo every 100 ms, idling the main looper,
 * for up to 60 s until the state is finished, then returns that state. The refresh tests also wait
 * for the widget header to become visible, because the widget is drawn after the worker ends. The
 * like test reads the server's feedback store. The compose test clicks buttons across two widgets
 * and checks which page each started intent targets.
 */
package jp.oblato.android.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import server.ApiServer;
import server.SignedInServer;

/**
 * The voice widget on the home screen: its refresh work shows a friend's latest voice, its like work (queued by
 * the widget's like button) likes the voice on the server, and each compose button opens its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWidgetTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Application app;
    /**
     * The friend's voice created in setUp, which the like work is given.
     */
    private String voiceId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must come before any WorkManager.getInstance call, so requests run on the executor
        // configured for this app.
        TestWorkManager.start(app);
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        voiceId = ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Cherry blossoms are out\","
                + "\"title\":\"\",\"images\":[]}");
    }

    @Test
    public void refreshShowsTheLatestVoice() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The shadow manager inflates the widget layout and lets the test read the view that the
        // provider's updates are applied to.
        int widgetId = widgets.createWidget(MainWidget.class, R.layout.widget_main);

        assertEquals(WorkInfo.State.SUCCEEDED, run(OneTimeWorkRequest.from(MainWidgetRefreshWorker.class)));
        // The widget is drawn off the worker's thread; wait for it.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && widgets.getViewFor(widgetId).findViewById(R.id.header).getVisibility() != View.VISIBLE; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        // Read again after the wait, since the view is replaced as updates arrive.
        View view = widgets.getViewFor(widgetId);
        assertEquals(View.VISIBLE, view.findViewById(R.id.header).getVisibility());
        assertEquals("Taro", ((TextView) view.findViewById(R.id.username)).getText().toString());
        assertEquals("Cherry blossoms are out", ((TextView) view.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void likeWorkLikesTheVoiceOnTheServer() throws Exception {
        // Input data for the worker: the voice to like, and liked set to true.
        OneTimeWorkRequest like = new OneTimeWorkRequest.Builder(MainWidgetFavoriteWorker.class)
                .setInputData(new Data.Builder().putString("voiceId", voiceId).putBoolean("liked", true).build())
                .build();

        assertEquals(WorkInfo.State.SUCCEEDED, run(like));
        String feedback = ApiServer.dump("voice.feedback");
        // The voice's id in the feedback store shows the like reached the server.
        assertTrue(feedback, feedback.contains(voiceId));
    }

    /**
     * Two widgets whose ids lie ten apart (the system numbers widgets as they are added): the voice button of one and
     * the diary button of the other each open their own compose page.
     */
    @Test
    public void composeButtonsOfTwoWidgetsOpenTheirOwnPages() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates eleven widgets. ids[0] and ids[10] are the first and the last of them.
        int[] ids = widgets.createWidgets(MainWidget.class, R.layout.widget_main, 11);
        int first = ids[0];
        int last = ids[10];

        assertEquals(WorkInfo.State.SUCCEEDED, run(OneTimeWorkRequest.from(MainWidgetRefreshWorker.class)));
        // Waits until both the first and the last widget have their header shown.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (widgets.getViewFor(first).findViewById(R.id.header).getVisibility() != View.VISIBLE
                || widgets.getViewFor(last).findViewById(R.id.header).getVisibility() != View.VISIBLE); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Drains the activities recorded so far, so the two reads after the clicks return only the
        // intents those clicks started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the buttons start counts
        }

        // Clicks the voice button of one widget and the diary button of the other, so each
        // widget's buttons must carry their own target.
        widgets.getViewFor(last).findViewById(R.id.widget_new_voice_button_container).performClick();
        Intent voice = shadowOf(app).getNextStartedActivity();
        widgets.getViewFor(first).findViewById(R.id.widget_new_diary_button_container).performClick();
        Intent diary = shadowOf(app).getNextStartedActivity();
        // The target page arrives as an int extra; -9 is what a missing extra yields.
        assertEquals(ComposeViewPagerIdentifier.VOICE.getPosition(), voice.getIntExtra("targetComposeFragmentPosition", -9));
        assertEquals(ComposeViewPagerIdentifier.DIARY.getPosition(), diary.getIntExtra("targetComposeFragmentPosition", -9));
    }

    /**
     * Returns the request's last state seen. This may still be an unfinished state if 60 s pass.
     */
    private WorkInfo.State run(OneTimeWorkRequest request) throws Exception {
        WorkManager.getInstance(app).enqueue(request);
        // The first read blocks without a timeout. Later reads in the loop are capped at 60 s
        // each.
        WorkInfo info = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !info.getState().isFinished(); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            info = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get(60, TimeUnit.SECONDS);
        }
        return info.getState();
    }
}
