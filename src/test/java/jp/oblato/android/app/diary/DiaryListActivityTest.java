/*
 * Robolectric tests that drive the diary list, detail and compose screens against the signed-in
 * test server. Each test first adds a diary owned by the seed account, then builds the screen.
 * Work happens off the main thread, so each wait loop sleeps and idles the main looper until the
 * list or the server's diary dump shows the change, for at most 60 s. Intents that Robolectric
 * only records are taken back and used to build the next screen or service by hand.
 */
package jp.oblato.android.app.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.service.QueuedUploaderService;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * My diary list, opened from its intent: this year's tab lists my diary from the server, a tap opens it; its compose
 * button opens the older diary compose screen, whose post the upload queue takes to the server; leaving that screen
 * with text written asks first. My diary deleted from its long-press menu leaves the server and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryListActivityTest {

    /**
     * Gives each test a signed-in session; the seed email and password below resolve to that
     * account's person id.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void listsMyDiaryAndPostsANewOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The owner must be the seed account, since the list shows only my diary.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // Added before the screen is built, so its first load from the server already returns this
        // entry.
        ApiServer.addEntity("diary", "{\"owner_id\":\"" + me + "\",\"title\":\"Sunday walk\",\"body\":\"Along the river.\","
                + "\"images\":[]}");
        DiaryListActivity list = Robolectric.buildActivity(DiaryListActivity.class,
                new Intent(app, DiaryListActivity.class)).setup().get();
        String shown = "";
        ListView rows = null;
        // Polls for up to 60 s (60e9 ns). Each pass sleeps 100 ms for the background load, then
        // runs queued main-looper tasks so the result reaches the views. It stops once the row
        // texts contain the title.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !shown.contains("Sunday walk"); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            // Looked up on every pass because the fragment and its view may only exist after the
            // looper has run; the fragment's root view is the ListView.
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                if (f instanceof DiaryListFragment && f.getView() != null) {
                    rows = (ListView) f.getView();
                    shown = RowTexts.of(rows);
                }
            }
        }
        assertTrue(shown, shown.contains("Sunday walk"));

        // a tap on it opens the diary
        rows.performItemClick(null, 0, 0);
        // Robolectric only records the started activity, so the detail screen is built from that
        // intent; not finishing means it accepted the intent.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertFalse(Robolectric.buildActivity(DiaryEntryDetailActivity.class, open).setup().get().isFinishing());

        // The compose button records a start of the compose screen, which is then built from that
        // intent.
        list.findViewById(R.id.Fab).performClick();
        Intent compose = shadowOf(list).getNextStartedActivity();
        assertEquals(DiaryComposeActivity2.class.getName(), compose.getComponent().getClassName());
        DiaryComposeActivity2 activity = Robolectric.buildActivity(DiaryComposeActivity2.class, compose).setup().get();
        ((EditText) activity.findViewById(R.id.post_item_title)).setText("Monday rain");
        ((EditText) activity.findViewById(R.id.post_item_body)).setText("Stayed in.");
        // the sign-in started the token service; only what the post starts counts
        shadowOf(app).clearStartedServices();
        shadowOf(activity).clickMenuItem(R.id.menu_post);

        // Since the started-services list was cleared first, the next service intent is the post's
        // upload-queue intent.
        Intent queued = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services, so the service is created and sent the start
        // command by hand (flags 0, start id 1).
        Robolectric.buildService(QueuedUploaderService.class, queued).create().startCommand(0, 1);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !ApiServer.dump("diary").contains("Monday rain"); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ApiServer.dump("diary"), ApiServer.dump("diary").contains("Monday rain"));
        // The compose screen finishes itself once the post is handed over.
        assertTrue(activity.isFinishing());
        list.finish();
    }

    @Test
    public void aDiaryDeletedFromItsMenuLeavesTheList() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        ApiServer.addEntity("diary", "{\"owner_id\":\"" + me + "\",\"title\":\"Sunday walk\",\"body\":\"x\",\"images\":[]}");
        DiaryListActivity list = Robolectric.buildActivity(DiaryListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryListActivity.class)).setup().get();
        ListView rows = null;
        // Waits until the list fragment's view exists and has at least one row.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && (rows == null || rows.getCount() == 0); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                // Keeps the earlier value when the fragment is not the list fragment.
                rows = f instanceof DiaryListFragment && f.getView() != null ? (ListView) f.getView() : rows;
            }
        }
        // Calls the long-press listener directly for row 0, which opens the item menu dialog.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Choosing menu position 1 shows a confirmation dialog, whose positive button confirms the
        // deletion.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the server no longer holds the diary and the list has emptied.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (ApiServer.dump("diary").contains("Sunday walk") || rows.getCount() > 0); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ApiServer.dump("diary"), ApiServer.dump("diary").contains("Sunday walk"));
        assertEquals(0, rows.getCount());
        list.finish();
    }

    @Test
    public void leavingTheComposeScreenWithTextAsksFirst() {
        DiaryComposeActivity2 activity = Robolectric.buildActivity(DiaryComposeActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryComposeActivity2.class)).setup().get();
        ((EditText) activity.findViewById(R.id.post_item_title)).setText("Half a thought");
        // With title text typed, going back must not close the screen.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The screen stays open and shows a dialog asking first.
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.finish();
    }
}
