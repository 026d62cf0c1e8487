package jp.oblato.android.app;

import static jp.oblato.android.app.community.CommunitySeed.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import jp.oblato.android.R;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * A message to a person, composed as the contact list's "send message" opens it (ACTION_SENDTO with the person):
 * the person becomes the recipient once the block check passes, and the message sent from the menu is queued to
 * the upload service, which delivers it to the server. Text left unsent is kept as a draft, and compose opened on a
 * received message replies to it. Shared text has no recipient yet: its empty picture, the emoji button and, once a
 * person is picked, the arrow to change them show placeholders; left as a draft and opened again, a person is picked
 * and it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageComposeActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void messageToAPersonReachesTheServer() throws Exception {
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        MessageComposeActivity activity = Robolectric.buildActivity(MessageComposeActivity.class, toPerson(bob, "Bob"))
                .setup().get();
        TextView name = activity.findViewById(R.id.message_compose_recipient_name);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !"Bob".contentEquals(name.getText()); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Bob", name.getText().toString());

        ((EditText) activity.findViewById(R.id.message_body)).setText("Dinner on Friday?  ");
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_desc_send));
        assertTrue(activity.isFinishing());
        deliverQueuedMessage();
        String messages = ApiServer.dump("message");
        assertTrue(messages, messages.contains("\"Dinner on Friday?\""));
    }

    /** Text typed and left with Back is kept as a draft: the next compose offers it, and "Open" puts it back. */
    @Test
    public void aDraftLeftWithBackIsOfferedAgain() throws Exception {
        Intent intent = toPerson(ApiServer.addAccount("taro@example.com", "pw", "Taro Friend"), "Taro Friend");
        ActivityController<MessageComposeActivity> first = Robolectric.buildActivity(MessageComposeActivity.class, intent)
                .setup();
        assertTrue(waitForText(first.get(), "Taro Friend"));
        ((EditText) first.get().findViewById(R.id.message_body)).setText("See you at the station at six");
        leaveAsDraft(first);

        MessageComposeActivity again = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitForText(again, "See you at the station at six"));
    }

    /** Compose opened on a received message (its id and box) loads it: the reply goes to its sender, quoting it. */
    @Test
    public void aReplyLoadsItsOriginalMessage() throws Exception {
        ApiServer.addAccount("bob@example.com", "pw", "Bob Tanaka");
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String sent = TestAccounts.rpc(TestAccounts.tokenOf("bob@example.com", "pw"), "jp.oblato.message.send",
                "{\"to_id\":\"" + me + "\",\"body\":\"Lunch on Friday?\"}").getAsJsonObject("result")
                .get("message_id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class)
                .setAction(Intent.ACTION_SENDTO).putExtra("messageId", sent).putExtra("messageBox", "inbox");
        MessageComposeActivity activity = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().get();
        assertTrue(waitForText(activity, "> Lunch on Friday?"));
        assertEquals("Bob Tanaka", ((TextView) activity.findViewById(R.id.message_compose_recipient_name)).getText()
                .toString());
    }

    /** Back on compose stores the draft; this waits until it is stored. */
    private static void leaveAsDraft(ActivityController<MessageComposeActivity> compose) throws InterruptedException {
        compose.get().onBackPressed();
        compose.pause().stop().destroy();
        SharedPreferences prefs = MixiPreferenceFiles.getDefaultPreferences(RuntimeEnvironment.getApplication());
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !prefs.contains("messageDraft"); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The upload service's work for the message the menu queued, run on the test thread as its worker runs it. */
    private static void deliverQueuedMessage() throws Exception {
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (queued != null && (queued.getComponent() == null
                || !QueuedUploaderService.class.getName().equals(queued.getComponent().getClassName()))) {
            queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(queued);
        QueuedUploaderService service = Robolectric.buildService(QueuedUploaderService.class, queued).create().get();
        java.lang.reflect.Method handle = QueuedUploaderService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, queued);
    }

    /** The intent of a friend's "Send message": ACTION_SENDTO with the person. */
    private static Intent toPerson(String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class)
                .setAction(Intent.ACTION_SENDTO).putExtra("person", person(id, name));
    }

    private static MixiPerson person(String id, String name) {
        MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(id);
        builder.setDisplayName(name);
        return builder.build();
    }

    /**
     * Text shared to a message, with no recipient yet: the empty recipient's picture and the emoji button show their
     * placeholders; once a person is picked, the arrow that changes the recipient shows.
     */
    @Test
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void theRecipientPictureEmojiButtonAndArrowShowPlaceholders() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Lunch at the park");
        MessageComposeActivity activity = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().get();
        ImageView nobody = activity.findViewById(R.id.message_compose_user_not_selected_image);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !nobody.isShown(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ImageView emoji = activity.findViewById(R.id.insert_emoji_button);
        assertEquals("Add emoji", String.valueOf(emoji.getContentDescription()));

        activity.findViewById(R.id.message_compose_to).performClick();
        ArrayList<MixiPerson> picked = new ArrayList<>(Collections.singletonList(
                person(ApiServer.addAccount("bob@example.com", "pw", "Bob Tanaka"), "Bob Tanaka")));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("checkedPersons", picked));
        ImageView arrow = activity.findViewById(R.id.right_arrow);
        for (ImageView image : new ImageView[] {nobody, emoji, arrow}) {
            assertTrue(image.getId() + " shows nothing",
                    image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 0);
        }
        assertTrue(arrow.isShown());
    }

    /**
     * Text shared to a message and left with Back is kept as a draft with no recipient. Opened from the next compose,
     * its recipient row lets a person be picked, and the message is sent to them.
     */
    @Test
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDraftWithNoRecipientIsSentOnceOneIsPicked() throws Exception {
        Intent share = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "The photos from Saturday's hike up Mount Takao");
        ActivityController<MessageComposeActivity> first = Robolectric.buildActivity(MessageComposeActivity.class, share)
                .setup();
        ((EditText) first.get().findViewById(R.id.message_body)).append(", the view from the top was worth it");
        leaveAsDraft(first);

        ActivityController<MessageComposeActivity> compose = Robolectric.buildActivity(MessageComposeActivity.class,
                share).setup();
        MessageComposeActivity again = compose.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitForText(again, "the view from the top was worth it"));
        again.findViewById(R.id.message_compose_to).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(again).getNextStartedActivityForResult();
        assertNotNull("the recipient row opens the picker", picker);
        compose.pause().stop();
        String haruka = ApiServer.addAccount("haruka@example.com", "pw", "Haruka Takahashi-Morimoto");
        shadowOf(again).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "checkedPersons", new ArrayList<>(Collections.singletonList(person(haruka, "Haruka Takahashi-Morimoto")))));
        compose.restart().start().resume();
        assertTrue(waitForText(again, "Haruka Takahashi-Morimoto"));

        MenuItem send = ((Toolbar) again.findViewById(R.id.compose_tool_bar)).getMenu().findItem(R.id.menu_desc_send);
        assertTrue(send.isEnabled());
        again.onOptionsItemSelected(send);
        deliverQueuedMessage();
        String messages = ApiServer.dump("message");
        assertTrue(messages, messages.contains("the view from the top was worth it"));
        String threads = ApiServer.dump("thread");
        assertTrue(threads, threads.contains("\"" + haruka + "\""));
    }
}
