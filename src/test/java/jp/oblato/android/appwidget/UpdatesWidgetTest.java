/*
 * Each test calls refreshWith, which seeds a friend named Hanako holding one entry of a given kind
 * and places one updates widget. It then runs the refresh worker until finished, idles the main
 * looper once more and returns the widget's view. The first test checks the content and first
 * entry rows are shown with the owner's name, that the second entry row is not, and that a tap
 * starts the diary detail screen. The second test checks that a tapped voice starts the voice
 * detail screen. Started activities are compared by class name.
 */
package jp.oblato.android.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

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
import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import server.ApiServer;
import server.SignedInServer;

/**
 * The updates widget placed on the home screen: its refresh work, run by WorkManager as the system runs it, shows
 * the latest update of a friend that the server holds, which a tap opens in the app (a diary, a voice).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatesWidgetTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Done per test, before refreshWith asks WorkManager for its instance.
        TestWorkManager.start(app);
    }

    @Test
    public void refreshShowsTheFriendsLatestUpdate() throws Exception {
        View view = refreshWith("diary", "\"title\":\"Picnic day\",\"body\":\"Sandwiches by the river.\"");
        assertEquals(View.VISIBLE, view.findViewById(R.id.contentView).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.entryView0).getVisibility());
        assertEquals("Hanako", ((TextView) view.findViewById(R.id.text0)).getText().toString());
        // Only one entry exists, so the second entry row must not be visible.
        assertTrue(view.findViewById(R.id.entryView1).getVisibility() != View.VISIBLE);

        // a tap on it opens the diary in the app
        view.findViewById(R.id.entryView0).performClick();
        // The tap is checked through the intent Robolectric recorded, by its component's class
        // name.
        assertEquals(DiaryEntryDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnAVoiceOpensItInTheApp() throws Exception {
        // A voice with an empty title, only a body.
        refreshWith("voice", "\"title\":\"\",\"body\":\"Rain again\"").findViewById(R.id.entryView0).performClick();
        assertEquals(VoiceEntryDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The widget after its refresh work ran, a friend holding one entry of the kind with the fields given. */
    private View refreshWith(String kind, String fields) throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        ApiServer.addFriend(me, friend);
        // fields is spliced between owner_id and images inside the JSON object, so it must be
        // comma-separated pairs without braces.
        ApiServer.addEntity(kind, "{\"owner_id\":\"" + friend + "\"," + fields + ",\"images\":[]}");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(UpdatesWidget.class, R.layout.updateswidget);

        OneTimeWorkRequest request = OneTimeWorkRequest.from(UpdatesWidgetRefreshWorker.class);
        WorkManager.getInstance(app).enqueue(request);
        WorkInfo info = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
        // Polls the WorkInfo every 100 ms, idling the main looper, for up to 60 s until the work
        // reaches a finished state.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !info.getState().isFinished(); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            info = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get(60, TimeUnit.SECONDS);
        }
        // One more idle runs main-thread work queued by the time the worker ended, before the view
        // is read.
        ShadowLooper.idleMainLooper();

        // Asserted here, so each test fails on a failed refresh before tapping anything.
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        return widgets.getViewFor(widgetId);
    }
}
