/*
 * Exercises a friend's voice timeline under Robolectric against a seeded test server. The tests
 * cover listing only the friend's voices, paging through 120 of them, keeping same-second voices
 * when pages overlap, and dropping a voice deleted on its detail screen. The open helper launches
 * the activity with the person under the "user" extra and polls until the timeline is visible.
 * tapAndWaitForMore taps the trailing loading row and polls until the adapter's count changes.
 * shown rebuilds every row from the adapter into a list, which is compared against an expected
 * order built newest first by inserting each new label at the front.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import jp.oblato.android.R;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * A friend's voices, opened with the friend as the profile's summary link opens it ("user"): it lists
 * the friend's own voices that the server holds, and offers to send the friend a message.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonVoiceActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void listsTheFriendsVoices() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        // One voice from the friend and one from someone else: the count of 1 shows only the
        // friend's are listed.
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Cherry blossoms are out\",\"images\":[]}");
        String other = ApiServer.addPerson("Carol");
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + other + "\",\"body\":\"Not Bob's\",\"images\":[]}");

        PersonVoiceActivity activity = open(friend);
        ListView list = activity.findViewById(R.id.Timeline);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Cherry blossoms are out", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_message_button).getVisibility());
        assertEquals("Send a message", ((TextView) activity.findViewById(R.id.send_message_button)).getText().toString());
    }

    /** 120 voices come 50 a page: the loading row at the list's end, tapped, brings the next page after the shown ones. */
    @Test
    public void pagesOnToTheFriendsFirstVoice() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        List<String> newestFirst = new ArrayList<>();
        for (int i = 1; i <= 120; i++) {
            ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Voice " + i + "\",\"images\":[]}");
            // Inserting at index 0 yields Voice 120 down to Voice 1, the order the list must show.
            newestFirst.add(0, "Voice " + i);
        }

        ListView list = open(friend).findViewById(R.id.Timeline);
        ListAdapter adapter = list.getAdapter();
        // Five rounds cover the three loads that 120 voices need at 50 a page (counts 50, 100,
        // 120), with rounds to spare.
        for (int page = 0; page < 5; page++) {
            // scrolled to the last voice (the loading row below it cannot be selected)
            list.setSelection(adapter.getCount() - 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View last = list.getChildAt(list.getChildCount() - 1);
            // A last row with no progress indicator is a voice rather than the loading row, so no
            // further page is offered and paging stops.
            if (last.findViewById(R.id.progress_indicator) == null) {
                break;
            }
            tapAndWaitForMore(list, last);
        }

        // Exact equality fails on any gap, duplicate, misordering or leftover loading row, which
        // shown reports as "(loading row)".
        assertEquals(newestFirst, shown(list));
    }

    /**
     * Two voices the friend posted in the same second both show when the next page overlaps the shown one (the friend
     * posted again meanwhile, so it starts with the last voice shown).
     */
    @Test
    public void keepsTwoVoicesOfTheSameSecondWhenThePagesOverlap() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        List<String> newestFirst = new ArrayList<>();
        for (int i = 1; i <= 55; i++) {
            // the 3rd and the 4th voice share their second
            long postedAt = 1_600_000_000L + (i == 4 ? 3 : i);
            ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Voice " + i
                    + "\",\"images\":[],\"created_at\":" + postedAt + "}");
            newestFirst.add(0, "Voice " + i);
        }

        // The first page shows the newest 50, Voice 55 down to Voice 6.
        ListView list = open(friend).findViewById(R.id.Timeline);
        ListAdapter adapter = list.getAdapter();
        // Voice 56 is posted after that first page and is not in the expected list, so the list
        // must not take it in; it also shifts the next page so that page begins with Voice 6
        // again.
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Voice 56\",\"images\":[]}");
        // Scrolls to the last voice at count minus 2, since the loading row after it cannot be
        // selected, then taps the last laid-out child as the loading row.
        list.setSelection(adapter.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapAndWaitForMore(list, list.getChildAt(list.getChildCount() - 1));

        // The repeated Voice 6 must appear only once and Voices 3 and 4 must both be kept, giving
        // exactly Voice 55 down to Voice 1.
        assertEquals(newestFirst, shown(list));
    }

    /** A touched voice of mine opens in its detail; deleted there, it is gone from the list on coming back. */
    @Test
    public void opensAVoiceAndDropsItOnceDeleted() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // Both voices belong to the signed-in user, who is opened as the person, so one can be
        // deleted from its detail screen.
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + me + "\",\"body\":\"Sunny now\",\"title\":\"\",\"images\":[]}");
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + me + "\",\"body\":\"Rain later\",\"title\":\"\",\"images\":[]}");

        PersonVoiceActivity activity = open(me);
        ListView list = activity.findViewById(R.id.Timeline);
        assertEquals(2, list.getAdapter().getCount());
        // The two rows' order is not assumed: whichever text comes later in the rows' joined text
        // is at position 1.
        int sunny = RowTexts.of(list).indexOf("Rain later") < RowTexts.of(list).indexOf("Sunny now") ? 1 : 0;
        list.performItemClick(list.getChildAt(sunny), sunny, list.getItemIdAtPosition(sunny));
        // Robolectric records the started activity instead of launching it, so the detail screen
        // is built by hand from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        VoiceEntryDetailActivity detail = Robolectric.buildActivity(VoiceEntryDetailActivity.class, started.intent)
                .setup().get();
        RecyclerView entry = detail.findViewById(R.id.recyclerView);
        // Starting from an empty string makes the loop read the detail rows at least once; it
        // polls every 100 ms for up to 60 s until the voice's text appears.
        String shown = "";
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !shown.contains("Sunny now"); ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = RowTexts.of(entry);
        }
        assertTrue(shown, shown.contains("Sunny now"));

        // The menu item with id menu_post brings up an alert dialog; its positive button confirms,
        // and the loop below waits up to 60 s for the detail screen to finish.
        shadowOf(detail).clickMenuItem(R.id.menu_post);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !detail.isFinishing(); ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Hands the detail screen's result code and intent back to the list as the reply to the
        // recorded request; after that the list must no longer show Sunny now.
        shadowOf(activity).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RowTexts.of(list), RowTexts.of(list).contains("Sunny now"));
        assertTrue(RowTexts.of(list), RowTexts.of(list).contains("Rain later"));
    }

    /** Opens the friend's voices as the profile's summary link does and waits for the list. */
    private static PersonVoiceActivity open(String friend) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(friend);
        builder.setDisplayName("Bob");
        Intent intent = new Intent(context, PersonVoiceActivity.class).putExtra("user", builder.build());
        PersonVoiceActivity activity = Robolectric.buildActivity(PersonVoiceActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.Timeline);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && list.getVisibility() != View.VISIBLE; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    /** Taps the loading row and runs the main looper until the list grows (60 s at most). */
    private static void tapAndWaitForMore(ListView list, View loadingRow) throws InterruptedException {
        // The count before the tap is the baseline. The loop stops on any change, up or down, or
        // after 60 s, and asserts nothing, leaving that to callers.
        int count = list.getAdapter().getCount();
        loadingRow.performClick();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && list.getAdapter().getCount() == count; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The messages the list's rows show, top first. */
    private static List<String> shown(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh view per position, so rows off screen are read too; a row with no
            // message view is marked "(loading row)".
            TextView message = list.getAdapter().getView(i, null, list).findViewById(R.id.message);
            shown.add(message == null ? "(loading row)" : message.getText().toString());
        }
        return shown;
    }
}
