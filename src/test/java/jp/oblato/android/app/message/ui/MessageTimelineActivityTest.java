/*
 * Exercises the talk screen against the test server. Threads are made through the server's send
 * call, or by adding message entities directly, and the screen is built from the extras a
 * notification uses. Each test then polls the main looper until the UI or the server's dump
 * reaches the expected state. The helpers share one flow: thread creates the accounts and the
 * viewer's first message, open waits for the rows and the menu, and held reads back the stored
 * thread. Each test that sends calls runSendService after the tap, because Robolectric records a
 * started service without running it.
 */
package jp.oblato.android.app.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.message.service.SendMessageService;
import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.api.entity.message.MessageCompoundBody;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The talk screen, opened as a message notification opens it (the thread id only): the thread is looked up and its
 * messages, from both members, are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTimelineActivityTest {

    /**
     * The rule's token acts as the viewer in every rpc call made here.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Walks the view tree depth first and appends each TextView's text and a newline. Visibility
     * is not checked, so the text of hidden views counts too.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheThreadsMessages() throws Exception {
        // addAccount returns Bob's person id, which becomes the message's to_id.
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        String thread = TestAccounts.rpc(server.token, "jp.oblato.message.send",
                "{\"to_id\":\"" + bob + "\",\"body\":\"lunch today?\"}").getAsJsonObject("result")
                .get("thread_id").getAsString();
        // Bob's answer, as the server stores a message Bob sends.
        ApiServer.addEntity("message", "{\"thread_id\":\"" + thread + "\",\"sender_id\":\"" + bob + "\",\"body\":"
                + "\"sure, at one\",\"subject\":\"\",\"stamp_id\":null,\"category_id\":null,\"images\":[],"
                + "\"read_by\":[\"" + bob + "\"]}");

        // The from_notification_bar extra matches what a notification adds, so the screen opens on
        // the same path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageTimelineActivity.class)
                .putExtra("threadId", thread).putExtra("from_notification_bar", "message");
        MessageTimelineActivity activity = Robolectric.buildActivity(MessageTimelineActivity.class, intent).setup().get();
        ListView list = null;
        // The list may not exist until the thread is found, so the loop re-reads it each turn and
        // waits for two rows.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 2); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list = activity.findViewById(R.id.list_view);
        }

        // both rows show their message (a row's views all visible up to it)
        String shown = RowTexts.of(list);
        // RowTexts gathers the rows' texts; shown is the message on failure.
        assertTrue(shown, shown.contains("lunch today?"));
        assertTrue(shown, shown.contains("sure, at one"));
        // a talk of two is no group: no member header
        assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
    }

    /** In a group talk, another member's text shows that member's name (the row laid out at the screen's width). */
    @Test
    public void aGroupTalkShowsTheOtherMembersName() throws Exception {
        String thread = thread("Bob", "Carol");
        ApiServer.addEntity("message", "{\"thread_id\":\"" + thread + "\",\"sender_id\":\""
                + ApiServer.personIdOf("bob@example.com", "pw") + "\",\"body\":\"sure, at one\",\"subject\":\"\","
                + "\"stamp_id\":null,\"category_id\":null,\"images\":[],\"read_by\":[]}");
        // open waits for the viewer's first message and Bob's reply, two rows in all.
        MessageTimelineActivity activity = open(thread, 2);

        ListView list = activity.findViewById(R.id.list_view);
        // Position 1 is Bob's reply, after the viewer's first message at position 0.
        View row = list.getAdapter().getView(1, null, list);
        // Without a layout pass every width and height is 0, so the row is measured and placed at
        // the screen's width first.
        MessageThreadActivityTest.layOutAtScreenWidth(row);
        TextView name = row.findViewById(R.id.action_text_one);
        assertEquals("Bob", name.getText().toString());
        // Climbs from the name to the row. Each view on the way must be VISIBLE, because a hidden
        // ancestor hides the name even when the name's own flag is VISIBLE.
        for (View v = name; v != row; v = (View) v.getParent()) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        // A positive size shows the name actually got room in the laid-out row.
        assertTrue(name.getWidth() > 0 && name.getHeight() > 0);
    }

    /**
     * Text typed on the talk screen and sent: the screen starts the send service (run here as the system runs it),
     * the server then holds the message in the thread, and the screen shows it once the service reports back. At
     * 320 dp the field is wider than the send button beside it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp")
    public void sendsTypedTextToTheThread() throws Exception {
        // A one-to-one thread, like the notification case, gives the screen an existing thread to
        // send into.
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        String thread = TestAccounts.rpc(server.token, "jp.oblato.message.send",
                "{\"to_id\":\"" + bob + "\",\"body\":\"lunch today?\"}").getAsJsonObject("result")
                .get("thread_id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageTimelineActivity.class)
                .putExtra("threadId", thread).putExtra("from_notification_bar", "message");
        MessageTimelineActivity activity = Robolectric.buildActivity(MessageTimelineActivity.class, intent).setup().get();
        // Polls until the send button exists, which is when the input bar is ready to use.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && activity.findViewById(R.id.send_message_button) == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        EditText field = activity.findViewById(R.id.edit_text);
        View send = activity.findViewById(R.id.send_message_button);
        // Real widths come from native graphics and the 320 dp qualifier, and appear in the
        // message on failure.
        assertTrue(field.getWidth() + " beside " + send.getWidth(), field.getWidth() > send.getWidth());
        field.setText("on my way");
        send.performClick();
        // Without this the queued message would never reach the server and the sending label would
        // stay.
        runSendService();

        // Shown at once with the sending label, then as sent once the service reports back.
        String sending = activity.getString(R.string.message_sending);
        ListView list = activity.findViewById(R.id.list_view);
        String shown = "";
        // The loop ends once the text shows and the sending label is gone. It rebuilds shown from
        // fresh getView calls each turn, so rows that have changed state are re-read.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (!shown.contains("on my way") || shown.contains(sending)); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            StringBuilder out = new StringBuilder();
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                texts(list.getAdapter().getView(j, null, list), out);
            }
            shown = out.toString();
        }
        assertTrue(shown, shown.contains("on my way") && !shown.contains(sending));
        // Checking the server after the UI confirms that the shown message was really stored, not
        // just displayed locally.
        String held = TestAccounts.rpc(server.token, "jp.oblato.message.findMessages", "{\"thread_id\":\"" + thread + "\"}")
                .toString();
        assertTrue(held, held.contains("on my way"));
    }

    /**
     * Runs due main-looper tasks, then sleeps 50 ms so background replies have time to post before
     * the next idle.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** A thread of the viewer with the named people (an account each), holding the viewer's first message. */
    private String thread(String... names) throws Exception {
        StringBuilder to = new StringBuilder();
        for (String name : names) {
            to.append(to.length() == 0 ? "" : ",").append('"')
                    .append(ApiServer.addAccount(name.toLowerCase() + "@example.com", "pw", name)).append('"');
        }
        // A single name still goes in as a one-element array, so every caller uses the same
        // request shape.
        return TestAccounts.rpc(server.token, "jp.oblato.message.send", "{\"to_id\":[" + to + "],\"body\":\"lunch today?\"}")
                .getAsJsonObject("result").get("thread_id").getAsString();
    }

    /** The talk screen as a message notification opens it, once it shows the thread's messages and its menu. */
    private MessageTimelineActivity open(String thread, int messages) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageTimelineActivity.class)
                .putExtra("threadId", thread).putExtra("from_notification_bar", "message");
        MessageTimelineActivity activity = Robolectric.buildActivity(MessageTimelineActivity.class, intent).setup().get();
        // Waits for the expected row count and for the Leave item in the toolbar menu. findItem
        // returns the item whether or not it is shown, so its presence marks the menu as inflated.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && (rows(activity) < messages
                || ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.MenuItemLeave) == null); ) {
            idle();
        }
        return activity;
    }

    /**
     * Returns 0 while the list or its adapter is missing, so it is safe to call before the screen
     * has loaded.
     */
    private static int rows(MessageTimelineActivity activity) {
        ListView list = activity.findViewById(R.id.list_view);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Runs the send service that the screen started, as the system runs it. */
    private static void runSendService() {
        // Pops recorded service starts until one names SendMessageService, dropping the others. If
        // none is found, send ends as null.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (send != null && (send.getComponent() == null
                || !SendMessageService.class.getName().equals(send.getComponent().getClassName()))) {
            send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Flags 0 and start id 1 are passed, as the system would for a first start.
        Robolectric.buildService(SendMessageService.class, send).create().startCommand(0, 1);
    }

    /** The stored thread as the server holds it. */
    private static JsonElement held(String thread) {
        // dump("thread") is a JSON array of every stored thread. The scan matches on id and
        // returns null when none matches.
        for (JsonElement t : JsonParser.parseString(ApiServer.dump("thread")).getAsJsonArray()) {
            if (t.getAsJsonObject().get("id").getAsString().equals(thread)) {
                return t;
            }
        }
        return null;
    }

    /**
     * A stamp sent from the palette ("+", then the stamps): the server then holds a stamp message in the thread, the
     * palette closes and the screen shows the stamp after the first message.
     */
    @Test
    public void sendsAStampFromThePalette() throws Exception {
        String thread = thread("Bob");
        MessageTimelineActivity activity = open(thread, 1);

        // The plus button opens the attachment box, and togglebox_clear switches it to the stamp
        // palette.
        activity.findViewById(R.id.button_plus).performClick();
        activity.findViewById(R.id.togglebox_clear).performClick();
        View stamp = null;
        // Polls until the first stamp view exists and has a click listener, since stamps become
        // clickable only after they are bound.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (stamp == null || !stamp.hasOnClickListeners()); ) {
            idle();
            stamp = activity.findViewById(R.id.stamp_view_1);
        }
        stamp.performClick();
        runSendService();

        // Polls the raw message dump for the stamp_id string until the server has stored the stamp
        // message.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !ApiServer.dump("message").contains("\"stamp_id\":\"101\""); ) {
            idle();
        }
        assertTrue(ApiServer.dump("message"), ApiServer.dump("message").contains("\"stamp_id\":\"101\""));
        // A closed palette means the tab layout is removed from the hierarchy, not just hidden, so
        // findViewById returns null.
        assertEquals(null, activity.findViewById(R.id.tab_layout_stamp));
        ListView list = activity.findViewById(R.id.list_view);
        // Two rows: the viewer's first message and the stamp.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(MessageCompoundBody.MessageType.STAMP,
                ((MixiMessageV2) list.getAdapter().getItem(1)).getFirstCompoundBody().getType());
    }

    /** The middle pixel of what an image view shows (a cross-fade's end), 0 for nothing. */
    private static int middle(ImageView view) {
        // A cross-fade's layer 1 is where it ends, so that layer is read. Any drawable that is not
        // a bitmap counts as nothing and gives 0.
        Drawable d = view.getDrawable();
        d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The palette's stamps show pictures, each its own; a stamp sent from it shows its picture in the talk. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheStampsPictures() throws Exception {
        MessageTimelineActivity activity = open(thread("Bob"), 1);
        // The placeholder's middle pixel is sampled from the same resource, so a stamp still
        // showing the grey placeholder can be told apart from one whose picture has loaded.
        Bitmap grey = BitmapFactory.decodeResource(activity.getResources(), R.drawable.image_placeholder);
        int placeholder = grey.getPixel(grey.getWidth() / 2, grey.getHeight() / 2);
        activity.findViewById(R.id.button_plus).performClick();
        activity.findViewById(R.id.togglebox_clear).performClick();
        ImageView first = null;
        ImageView second = null;
        // Keeps polling while either stamp's middle pixel is 0 or equal to the placeholder's, that
        // is, until both pictures have loaded.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (first == null || middle(first) == 0 || middle(first) == placeholder
                || middle(second) == 0 || middle(second) == placeholder); ) {
            idle();
            first = activity.findViewById(R.id.stamp_view_1);
            second = activity.findViewById(R.id.stamp_view_2);
        }
        // Different middle pixels show that each stamp carries its own picture, not one shared
        // image.
        assertTrue(middle(first) != placeholder && middle(second) != placeholder && middle(first) != middle(second));

        first.performClick();
        runSendService();
        ListView list = activity.findViewById(R.id.list_view);
        // Row 1 stays a MixiPreMessageV2 until the send is confirmed, and then becomes the stored
        // message.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (rows(activity) < 2 || list.getAdapter().getItem(1) instanceof MixiPreMessageV2); ) {
            idle();
        }
        ImageView stamp = list.getAdapter().getView(1, null, list).findViewById(R.id.secondary_image_bottom_alignment);
        // The talk row loads its picture asynchronously, so the loop waits for its middle pixel to
        // match the palette stamp's.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && middle(stamp) != middle(first); ) {
            idle();
        }
        assertEquals(middle(first), middle(stamp));
    }

    /** Bob's photo shows with his name; a tap opens it full-screen in the viewer, with its thread. */
    @Test
    public void showsAPhotoAndOpensItLarge() throws Exception {
        String thread = thread("Bob");
        // The image URL points at the server's /files path, so the row can fetch the photo from
        // the same server.
        ApiServer.addEntity("message", "{\"thread_id\":\"" + thread + "\",\"sender_id\":\""
                + ApiServer.personIdOf("bob@example.com", "pw") + "\",\"body\":\"\",\"subject\":\"\","
                + "\"stamp_id\":null,\"category_id\":null,\"images\":[\"" + ApiServer.baseUrl() + "/files/beach.jpg\"],"
                + "\"read_by\":[]}");
        MessageTimelineActivity activity = open(thread, 2);
        ListView list = activity.findViewById(R.id.list_view);

        View row = list.getAdapter().getView(1, null, list);
        StringBuilder shown = new StringBuilder();
        texts(row, shown);
        assertTrue(shown.toString(), shown.toString().contains("Bob"));
        // Clicking the photo records the viewer start, which is popped below.
        row.findViewById(R.id.image).performClick();

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity.class.getName(),
                viewer.getComponent().getClassName());
        // The viewer gets the thread id with the photo.
        assertEquals(thread, viewer.getStringExtra("threadId"));
    }

    /** A long press on the other member's message offers copy, report and block; copy puts its text on the clipboard. */
    @Test
    public void copiesAMessageFromItsOptions() throws Exception {
        String thread = thread("Bob");
        ApiServer.addEntity("message", "{\"thread_id\":\"" + thread + "\",\"sender_id\":\""
                + ApiServer.personIdOf("bob@example.com", "pw") + "\",\"body\":\"sure, at one\",\"subject\":\"\","
                + "\"stamp_id\":null,\"category_id\":null,\"images\":[],\"read_by\":[]}");
        MessageTimelineActivity activity = open(thread, 2);
        ListView list = activity.findViewById(R.id.list_view);

        // Calls the long-click listener directly for position 1, Bob's message, with a null view.
        // It returns true when the press is handled.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
        idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three options are offered; position 0 is the copy option.
        assertEquals(3, options.getListView().getAdapter().getCount());
        // performItemClick on the dialog's list runs the option's handler, and the idle lets the
        // toast post.
        options.getListView().performItemClick(null, 0, 0);
        idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sure, at one", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.message_copied), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The talk screen of a group thread with "still there?" failed to send (the viewer had meanwhile left the group),
     * tapped, and the option with the given label chosen from its options.
     */
    private MessageTimelineActivity failedMessageOption(String thread, String option) throws Exception {
        // The screen opens with only the viewer's first message. The viewer then leaves the group
        // on the server, so the send that follows fails.
        MessageTimelineActivity activity = open(thread, 1);
        TestAccounts.rpc(server.token, "jp.oblato.message.thread.leaveThread", "{\"thread_id\":\"" + thread + "\"}");
        ((EditText) activity.findViewById(R.id.edit_text)).setText("still there?");
        activity.findViewById(R.id.send_message_button).performClick();
        runSendService();
        ListView list = activity.findViewById(R.id.list_view);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ((MixiPreMessageV2) list.getAdapter().getItem(1)).getStatus() != 2; ) {
            idle();
        }

        // Tapping the failed row calls the click listener for position 1, which opens the options
        // dialog.
        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        int chosen = -1;
        // Finds the option by its label text, and the last match wins. With no match, chosen stays
        // -1.
        for (int i = 0; i < options.getListView().getAdapter().getCount(); i++) {
            if (option.equals(options.getListView().getAdapter().getItem(i).toString())) {
                chosen = i;
            }
        }
        options.getListView().performItemClick(null, chosen, chosen);
        idle();
        return activity;
    }

    /** A failed message's Cancel drops it from the screen and sends nothing again. */
    @Test
    public void cancelsAFailedMessage() throws Exception {
        // The label comes from the platform's cancel string, so it matches the dialog's option in
        // any locale.
        MessageTimelineActivity activity = failedMessageOption(thread("Bob", "Carol"),
                RuntimeEnvironment.getApplication().getString(android.R.string.cancel));

        // Only the first message remains, so the failed row is gone.
        assertEquals(1, rows(activity));
        // Drains every remaining recorded service start; none may be a SendMessageService.
        // runSendService had already popped the failed send, so any start found here would be a
        // resend.
        for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); started != null;
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            assertFalse(started.toString(), SendMessageService.class.getName().equals(
                    started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
    }

    /** A failed message's Retry, once Bob has invited the viewer back: sent again, the server then holds it. */
    @Test
    public void retriesAFailedMessage() throws Exception {
        String thread = thread("Bob", "Carol");
        // Bob signs in through the password grant so that he can invite the viewer back under his
        // own token.
        HttpURLConnection signIn = (HttpURLConnection) new URL(ApiServer.baseUrl() + "/token").openConnection();
        signIn.setDoOutput(true);
        signIn.getOutputStream().write("grant_type=password&username=bob%40example.com&password=pw".getBytes("UTF-8"));
        String bob = JsonParser.parseString(new String(signIn.getInputStream().readAllBytes(), "UTF-8"))
                .getAsJsonObject().get("access_token").getAsString();
        // Retry is chosen while the viewer is still out of the group. The invite follows, and only
        // then does runSendService run the queued resend, so the server accepts it.
        MessageTimelineActivity activity = failedMessageOption(thread, RuntimeEnvironment.getApplication()
                .getString(R.string.retry));
        TestAccounts.rpc(bob, "jp.oblato.message.thread.inviteThread", "{\"thread_id\":\"" + thread + "\",\"member_ids\":[\""
                + ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD) + "\"]}");
        runSendService();

        ListView list = activity.findViewById(R.id.list_view);
        // Row 1 turns from the pending message into the stored one once the resend succeeds.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && list.getAdapter().getItem(1) instanceof MixiPreMessageV2; ) {
            idle();
        }
        assertEquals("still there?", ((MixiMessageV2) list.getAdapter().getItem(1)).getFirstCompoundBody().getText());
        String held = TestAccounts.rpc(server.token, "jp.oblato.message.findMessages", "{\"thread_id\":\"" + thread + "\"}")
                .toString();
        assertTrue(held, held.contains("still there?"));
    }

    /** Leave, confirmed, in a group thread: the server drops the viewer from the thread and the screen closes. */
    @Test
    public void leavesAGroupThread() throws Exception {
        String thread = thread("Bob", "Carol");
        MessageTimelineActivity activity = open(thread, 1);

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.MenuItemLeave, 0);
        // The idle lets the confirmation dialog appear before getLatestDialog reads it.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The leave call and the finish happen after a server reply, so the loop waits for
        // isFinishing.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !activity.isFinishing(); ) {
            idle();
        }

        assertTrue(activity.isFinishing());
        // The screen returns RESULT_OK, so the screen that opened it can react to the leave.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // left_ids must contain exactly the viewer, so Bob and Carol stay in the thread.
        assertEquals("[\"" + me + "\"]", held(thread).getAsJsonObject().get("left_ids").toString());
    }

    /**
     * Add member from the menu of a group thread: Dave, as the member picker returns him, is invited; the server then
     * holds him in the thread and the header counts three members.
     */
    @Test
    public void addsAMemberToTheGroup() throws Exception {
        String thread = thread("Bob", "Carol");
        MessageTimelineActivity activity = open(thread, 1);
        // Dave exists only on the server. The picker is not run; its result is built here and fed
        // in directly.
        String daveId = ApiServer.addPerson("Dave");
        MixiPerson.MixiPersonBuilder dave = new MixiPerson.MixiPersonBuilder();
        dave.setId(daveId);
        dave.setDisplayName("Dave");
        ArrayList<MixiPerson> picked = new ArrayList<>();
        picked.add(dave.build());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_thread_member, 0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageUserPickerActivity.class.getName(), picker.getComponent().getClassName());
        // receiveResult hands the intent to the screen's onActivityResult as if the picker had
        // returned it, which triggers the invite.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("checkedPersons", picked));
        // The expected text uses the same format string as the header, with 3 filled in.
        String three = activity.getString(R.string.message_threads_member_count, 3);
        TextView count = activity.findViewById(R.id.member_count);
        // contentEquals compares against the TextView's CharSequence without copying it to a
        // String.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !three.contentEquals(count.getText()); ) {
            idle();
        }

        assertEquals(three, count.getText().toString());
        // member_ids is searched for Dave's id as a JSON string primitive, the form the server
        // stores.
        assertTrue(held(thread).toString(), held(thread).getAsJsonObject().getAsJsonArray("member_ids")
                .contains(new JsonPrimitive(daveId)));
    }

    /** Delete, confirmed: the thread goes to the viewer's trash only (Bob keeps it) and the screen closes. */
    @Test
    public void deletesTheThread() throws Exception {
        String thread = thread("Bob");
        MessageTimelineActivity activity = open(thread, 1);

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.MenuItemMessageDelete, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !activity.isFinishing(); ) {
            idle();
        }

        assertTrue(activity.isFinishing());
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // trashed_ids holding only the viewer shows the thread was trashed for the viewer alone.
        assertEquals("[\"" + me + "\"]", held(thread).getAsJsonObject().get("trashed_ids").toString());
        // findThreads as the viewer must no longer list the thread id.
        String mine = TestAccounts.rpc(server.token, "jp.oblato.message.thread.findThreads", "{}").toString();
        assertFalse(mine, mine.contains(thread));
    }

    /** Push notices off from the menu: the server holds the thread's push setting off (mail stays on), the item unchecks. */
    @Test
    public void mutesTheThreadsPushNotices() throws Exception {
        String thread = thread("Bob");
        MessageTimelineActivity activity = open(thread, 1);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The push item becomes enabled only once the thread's notify setting has loaded, so the
        // checked state is read after that.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !menu.findItem(R.id.action_thread_push_notify).isEnabled(); ) {
            idle();
        }
        assertTrue(menu.findItem(R.id.action_thread_push_notify).isChecked());

        // Running the item switches the setting on the server; the toast marks the reply.
        menu.performIdentifierAction(R.id.action_thread_push_notify, 0);
        String updated = activity.getString(R.string.message_thread_notify_setting_updated);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !updated.equals(ShadowToast.getTextOfLatestToast()); ) {
            idle();
        }
        // One more idle lets the menu refresh the item's checked state after the toast.
        idle();

        assertEquals(updated, ShadowToast.getTextOfLatestToast());
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // The setting is stored on the thread under "notify_" plus the viewer's id. push_status 0
        // and mail_status 1 mean push off and mail on.
        JsonElement setting = held(thread).getAsJsonObject().get("notify_" + me);
        assertEquals(0, setting.getAsJsonObject().get("push_status").getAsInt());
        assertEquals(1, setting.getAsJsonObject().get("mail_status").getAsInt());
        assertFalse(menu.findItem(R.id.action_thread_push_notify).isChecked());
    }

    /**
     * A photo picked from the talk screen ("+", then the photo): the send service uploads it, the server then holds a
     * photo message in the thread and the screen shows it as a photo after the first message.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendsAPickedPhoto() throws Exception {
        String thread = thread("Bob");
        MessageTimelineActivity activity = open(thread, 1);
        // A 16x16 image filled with solid blue, so any pixel, including the centre one read later,
        // should be blue. PNG ignores the quality value of 100.
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.findViewById(R.id.button_plus).performClick();
        // togglebox_stamp opens the photo picker here, as the assert on the recorded intent
        // confirms.
        activity.findViewById(R.id.togglebox_stamp).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picked file is returned as a file URI in EXTRA_STREAM, the form the screen reads
        // from the picker.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picked)));
        runSendService();

        ListView list = activity.findViewById(R.id.list_view);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (rows(activity) < 2 || list.getAdapter().getItem(1) instanceof MixiPreMessageV2); ) {
            idle();
        }
        // The server holds the photo message (the newest), its image the picked photo as formatted and uploaded.
        JsonElement sent = JsonParser.parseString(ApiServer.dump("message")).getAsJsonArray().get(0);
        // The newest message is the first entry of the dump; its thread_id ties it to this thread.
        assertEquals(thread, sent.getAsJsonObject().get("thread_id").getAsString());
        String url = sent.getAsJsonObject().getAsJsonArray("images").get(0).getAsString();
        try (InputStream in = new URL(url).openStream()) {
            // The uploaded copy may be re-encoded, so pixel (8, 8), the centre, is checked with
            // loose bounds instead of exact equality.
            int c = BitmapFactory.decodeStream(in).getPixel(8, 8);
            assertTrue(Color.blue(c) > 200 && Color.red(c) < 50 && Color.green(c) < 50);
        }
        // Row 1 must be a stored photo message and must render an image view.
        assertEquals(MessageCompoundBody.MessageType.PHOTO,
                ((MixiMessageV2) list.getAdapter().getItem(1)).getFirstCompoundBody().getType());
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.image) != null);
    }

    /** A talk cached with no draft (the draft stored as JSON null) is read back from the cache. */
    @Test
    public void aTalkCachedWithoutADraftIsReadBack() {
        // The cache is built directly, with no screen involved, and "1" is used as the thread key.
        message.timeline.InteractiveMessageCache cache = new message.timeline.InteractiveMessageCache(
                RuntimeEnvironment.getApplication());
        // A null draft is written to the cache as JSON null; loadMessages must still return an
        // entry rather than null.
        cache.saveMessages("1", new message.timeline.InteractiveMessageCache.CachedMessages(null, new ArrayList<MixiMessageV2>()));
        assertTrue(cache.loadMessages("1") != null);
    }
}
