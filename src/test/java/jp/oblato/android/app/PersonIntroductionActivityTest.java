/*
 * Runs the introductions screen and its compose screen against the fake API server, signed in as
 * the seed account. open builds the person from an id and a name, starts the screen with it under
 * "user" and polls until the list is visible; tearDown destroys the controller it keeps. Each test
 * first seeds people, friendships, introductions or relations through ApiServer. It then inspects
 * adapters, dialogs, started activities and services, and finally checks the server's dump of the
 * entity table. Sends are queued to the upload service, which the tests run by hand from the
 * recorded start intent.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.oblato.android.R;
import jp.oblato.android.client.MemberIntroductionClient;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.profile.MixiProfileActivityTest;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.widget.emoji.EmojiEditTextFullscreenView;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;

/**
 * The introductions written of a person, opened with the person as the profile's introduction area
 * opens it ("user"): each row shows its text and offers the writer's profile in its menu, which opens it; a friend writes one
 * (with no relations yet, its relation picker offers to add one; with one, it shows it readably), which the upload service sends; the person removes one, here or elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonIntroductionActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Set by open and destroyed in tearDown. It stays null in a test that never calls open.
     */
    private ActivityController<PersonIntroductionActivity> controller;

    @After
    public void tearDown() {
        // anEarlierIntroductionThatCannotBeReadIsReported builds only the compose screen, so here
        // the controller can be null.
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Returns the activity once the list became visible or the wait gave up. A timeout is not
     * failed here, so the test's own assertions catch it.
     */
    private PersonIntroductionActivity open(String personId, String name) throws Exception {
        MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(personId);
        builder.setDisplayName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonIntroductionActivity.class)
                .putExtra("user", builder.build());
        controller = Robolectric.buildActivity(PersonIntroductionActivity.class, intent).setup();
        waitUntilVisible(controller.get().findViewById(R.id.IntroductionList));
        return controller.get();
    }

    /**
     * Idles the main looper and sleeps 50 ms up to 100 times, about 5 seconds in all. It then
     * returns silently, whether or not the view became visible.
     */
    private static void waitUntilVisible(View view) throws Exception {
        for (int i = 0; i < 100 && view.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void listsAFriendsIntroductionsAndWritesOne() throws Exception {
        // Bob is made the viewer's friend before the screen opens, and the test then expects the
        // write button to be visible.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, bob);
        String carol = ApiServer.addPerson("Carol");
        // Carol writes about Bob: owner_id is the writer and member_id the subject, which is why
        // the row's menu leads to Carol's profile.
        ApiServer.addEntity("introduction", "{\"owner_id\":\"" + carol + "\",\"member_id\":\"" + bob
                + "\",\"details\":\"Kind and funny\"}");

        PersonIntroductionActivity activity = open(bob, "Bob");
        waitUntilVisible(activity.findViewById(R.id.WriteIntroductionButton));

        ListView list = activity.findViewById(R.id.IntroductionList);
        // The count comes from the activity's adapter source, while the row is built through the
        // list's own adapter, as the ListView builds it.
        assertEquals(1, activity.adapter.source.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kind and funny", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.WriteIntroductionButton).getVisibility());
        assertEquals("Send a message", ((TextView) activity.findViewById(R.id.send_message_button)).getText().toString());
        // a long press on the row: its menu offers the writer's profile
        list.getChildAt(0).performLongClick();
        // The long press shows an AlertDialog whose list items are the context menu's MenuItems,
        // and item 0 is the profile entry.
        MenuItem showProfile = (MenuItem) ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0);
        assertEquals("View profile", showProfile.getTitle().toString());
        // which opens the writer's profile
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The started intent is fed to a new profile activity to check that it opens on Carol and
        // does not finish at once.
        MixiProfileActivity profile = Robolectric.buildActivity(MixiProfileActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertFalse(profile.isFinishing());
        String texts = MixiProfileActivityTest.shown(profile, "Carol");
        assertTrue(texts, texts.contains("Carol"));

        activity.findViewById(R.id.WriteIntroductionButton).performClick();
        // The write button starts the compose screen, and the recorded intent is used to build it.
        Intent write = shadowOf(activity).getNextStartedActivity();
        IntroductionComposeActivity compose = Robolectric.buildActivity(IntroductionComposeActivity.class, write).setup().get();
        // Waits up to 60 seconds for the latest dialog to close before the form is read.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ShadowDialog.getLatestDialog().isShowing(); ) { // the lookup of an earlier one
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // with no relations yet, the relation picker offers to add one
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && compose.findViewById(R.id.content).getVisibility() != View.GONE; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // R.id.empty takes the place of the relation content, which must already be GONE. A height
        // above 0 shows it is laid out, not only marked visible.
        TextView addRelation = compose.findViewById(R.id.empty);
        assertTrue(addRelation.isShown() && addRelation.getHeight() > 0);
        assertEquals("Add a relation first", addRelation.getText().toString());
        ((TextView) compose.findViewById(R.id.introduction)).setText("Always on time");
        // Clearing earlier starts makes getNextStartedService return the intent queued by this
        // send.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        shadowOf(compose).clickMenuItem(R.id.send);
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // handleIntent runs the service's work on the test thread, so the dump below already holds
        // the upload.
        Robolectric.buildIntentService(QueuedUploaderService.class, queued).create().handleIntent();
        String written = ApiServer.dump("introduction");
        assertTrue(written, written.contains("Always on time") && written.contains(bob));
    }

    /**
     * With a relation made, the compose's picker shows it and its drop-down rows on their white, readable, as is the
     * character count; the emoji control says what it does and opens the emoji editor. A text past the limit scrolls
     * in its box, and the red count, the picker, "Edit relations" and "Add emoji" stay on the screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void theComposeFormReadsOnWhite() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob Tanaka");
        ApiServer.addFriend(me, bob);
        // A relation owned by the viewer should fill the spinner's row 1 with "Coworker", so the
        // loop waits for at least 2 entries.
        ApiServer.addEntity("introduction.relation", "{\"owner_id\":\"" + me + "\",\"name\":\"Coworker\"}");
        PersonIntroductionActivity activity = open(bob, "Bob Tanaka");
        waitUntilVisible(activity.findViewById(R.id.WriteIntroductionButton));
        activity.findViewById(R.id.WriteIntroductionButton).performClick();
        IntroductionComposeActivity compose = Robolectric.buildActivity(IntroductionComposeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Spinner spinner = compose.findViewById(R.id.relation_spinner);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && spinner.getCount() < 2; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = (TextView) spinner.getSelectedView();
        TextView dropDown = (TextView) spinner.getAdapter().getDropDownView(1, null, spinner);
        for (TextView row : new TextView[] {shown, dropDown}) {
            assertEquals("Coworker", row.getText().toString());
            // 4.5 is the WCAG AA contrast ratio for normal text. It is checked against white for
            // both the selected view and its drop-down row.
            assertTrue(ColorUtils.calculateContrast(row.getCurrentTextColor(), Color.WHITE) >= 4.5);
        }
        TextView count = compose.findViewById(R.id.char_count);
        assertTrue(ColorUtils.calculateContrast(count.getCurrentTextColor(), Color.WHITE) >= 4.5);
        StringBuilder longText = new StringBuilder();
        // The sentence is appended until the text passes 1000 characters and is then cut to
        // exactly 1001, one past the limit of 1000 that the counter shows.
        while (longText.length() < 1001) {
            longText.append("ボブさんはいつも時間を守り、困っている仲間には真っ先に手を貸してくれる頼れる同僚です。");
        }
        TextView introduction = compose.findViewById(R.id.introduction);
        introduction.setText(longText.substring(0, 1001));
        shadowOf(Looper.getMainLooper()).idle();
        // Past the limit the counter must turn red and read 1001/1000.
        assertEquals(Color.RED, count.getCurrentTextColor());
        assertEquals("1001/1000", count.getText().toString());
        // Either scroll direction is accepted, since after setText the box may sit at its top or
        // its bottom.
        assertTrue(introduction.canScrollVertically(1) || introduction.canScrollVertically(-1));
        Rect seen = new Rect();
        // getGlobalVisibleRect returns false for a view that is off the screen, and a visible
        // height smaller than the view's own means it is clipped. Equal heights mean each control
        // is wholly on the 640dp screen.
        for (int id : new int[] {R.id.char_count, R.id.relation_spinner, R.id.relation_picker, R.id.post}) {
            View row = compose.findViewById(id);
            assertTrue(row.getResources().getResourceEntryName(id),
                    row.getHeight() > 0 && row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight());
        }
        TextView emoji = compose.findViewById(R.id.post);
        assertEquals("Add emoji", emoji.getText().toString());
        // The emoji control must start the full-screen emoji editor.
        emoji.performClick();
        assertEquals(EmojiEditTextFullscreenView.class.getName(),
                shadowOf(compose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removingAnIntroductionOfMeTakesItFromTheServerAndTheList() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String carol = ApiServer.addPerson("Carol");
        ApiServer.addEntity("introduction", "{\"owner_id\":\"" + carol + "\",\"member_id\":\"" + me
                + "\",\"details\":\"Kind and funny\"}");
        // The screen is opened on the viewer's own id, since the removal tested here is of an
        // introduction written about the viewer.
        PersonIntroductionActivity activity = open(me, "Me");
        // selectedItem is set directly rather than by a long press, so onContextItemSelected acts
        // on row 0.
        activity.selectedItem = activity.adapter.getItem(0);

        activity.onContextItemSelected(new RoboMenuItem(R.id.ContextMenuRemoveIntroduction));
        // Removal asks for confirmation first. The positive button starts the delete, and the
        // empty view becoming visible marks that it is done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntilVisible(activity.findViewById(R.id.Empty));

        assertEquals(0, activity.adapter.source.getCount());
        // The server must no longer hold the text, not only the list.
        assertFalse(ApiServer.dump("introduction"), ApiServer.dump("introduction").contains("Kind and funny"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Empty).getVisibility());
    }

    @Test
    public void anIntroductionDeletedElsewhereLeavesTheList() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String carol = ApiServer.addPerson("Carol");
        ApiServer.addEntity("introduction", "{\"owner_id\":\"" + carol + "\",\"member_id\":\"" + me
                + "\",\"details\":\"Kind and funny\"}");
        PersonIntroductionActivity activity = open(me, "Me");
        assertEquals(1, activity.adapter.source.getCount());

        // What the profile's introduction delete loader runs; the client then tells the app it is gone.
        try (MemberIntroductionClient client = new MemberIntroductionClient(activity)) {
            // The call must report success. The list then has to empty with no action taken on
            // this screen.
            assertTrue(client.tryIntroduceMember(carol, me));
        }
        waitUntilVisible(activity.findViewById(R.id.Empty));

        assertEquals(0, activity.adapter.source.getCount());
    }

    /** The compose looks up the introduction written before; when that fails it says so, not an empty text. */
    @Test
    public void anEarlierIntroductionThatCannotBeReadIsReported() throws Exception {
        MixiPerson.MixiPersonBuilder bob = new MixiPerson.MixiPersonBuilder();
        bob.setId(ApiServer.addPerson("Bob"));
        Intent write = new Intent(RuntimeEnvironment.getApplication(), IntroductionComposeActivity.class)
                .putExtra("user", bob.build());
        // Stopping the server before setup makes the compose screen's lookup of an earlier
        // introduction fail.
        ApiServer.stop();
        IntroductionComposeActivity compose = Robolectric.buildActivity(IntroductionComposeActivity.class, write).setup().get();
        // The loading dialog closing marks that the failed lookup has finished.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && ShadowDialog.getLatestDialog().isShowing(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The failure must show as the loading-error toast rather than as an empty text.
        assertEquals(compose.getString(R.string.common_loading_error), ShadowToast.getTextOfLatestToast());
    }
}
