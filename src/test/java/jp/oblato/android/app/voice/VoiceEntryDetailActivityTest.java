/*
 * Each test opens the voice detail screen from an intent built with a FeedResourceId, then polls
 * until the server's data shows up. Each polling pass sleeps 100 ms and runs the main looper's
 * queued tasks, for at most 60 s. setUp seeds a friend's voice with 25 comments: the first is mine
 * and the other 24 are the friend's, numbered Reply 102 to Reply 125. The first test checks that
 * comments page in and stay in order, then types a reply and runs the upload service by hand so
 * the reply reaches the store. The second test uses a voice of my own.
 */
package jp.oblato.android.app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * A friend's voice opened as a feed row opens it: the screen shows the voice and its reply from the server, and a
 * reply written there goes through the upload service to the server. My own voice is deleted from its menu's delete item
 * after the delete dialog is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceEntryDetailActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Set in setUp: friend owns the seeded voice, and voiceId is that voice, the one the first
     * test opens.
     */
    private Application app;
    private String friend;
    private String voiceId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        // An empty title and no images, so the voice's only text is its body.
        voiceId = ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Rain again\",\"title\":\"\","
                + "\"images\":[]}");
        // The oldest comment, written by me; once every comment is loaded it must sit above Reply
        // 102.
        ApiServer.addEntity("voice.comment", "{\"target_id\":\"" + voiceId + "\",\"user_id\":\"" + me + "\","
                + "\"body\":\"Take an umbrella\"}");
        // i runs from 2 to 25, so the comment in position i reads Reply (100 + i): 24 comments
        // from Reply 102 to Reply 125.
        for (int i = 2; i <= 25; i++) {
            ApiServer.addEntity("voice.comment", "{\"target_id\":\"" + voiceId + "\",\"user_id\":\"" + friend + "\","
                    + "\"body\":\"Reply " + (100 + i) + "\"}");
        }
    }

    @Test
    public void showsTheVoiceAndSendsAReply() throws Exception {
        Intent intent = VoiceEntryDetailActivity.newIntent(app, new FeedResourceId(ResourceType.VOICE, friend, voiceId));
        // setup() takes the activity through create, start and resume, so the screen starts
        // loading at once.
        VoiceEntryDetailActivity activity = Robolectric.buildActivity(VoiceEntryDetailActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        String shown = "";
        // 60e9 ns is 60 s. The loop ends once both the voice body and the newest comment, Reply
        // 125, are in the rows' text. Without idleMainLooper, results posted to the main thread
        // would never reach the list.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !(shown.contains("Rain again") && shown.contains("Reply 125")); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.of(list);
        }
        assertTrue(shown, shown.contains("Rain again"));
        // the newest 10 of the 25 replies, then "Load more comments" brings the 15 older ones above them, in order
        assertTrue(shown, shown.contains("Reply 116") && !shown.contains("Reply 115"));
        // findViewById returns the first matching view among the list's rows. The wait below ends
        // once my oldest comment appears.
        list.findViewById(R.id.action_area).performClick();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !shown.contains("Take an umbrella"); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.of(list);
        }
        // Order is checked by where each text falls in the joined row texts: my comment comes
        // before Reply 102.
        assertTrue(shown, shown.indexOf("Take an umbrella") < shown.indexOf("Reply 102"));
        // Checks 23 adjacent pairs. For example, i = 2 checks Reply 102 before Reply 103, and i =
        // 24 checks Reply 124 before Reply 125.
        for (int i = 2; i < 25; i++) {
            assertTrue(shown, shown.indexOf("Reply " + (100 + i)) < shown.indexOf("Reply " + (101 + i)));
        }
        // the header's buttons show a word or an image: the reply button its label, the owner's and the favourite's
        // frames their icons
        assertTrue(shown, shown.contains("\nComment\n"));
        // The first child of each frame is an ImageView. A non-null drawable means an icon was set
        // on it.
        assertNotNull(((ImageView) ((ViewGroup) list.findViewById(R.id.avatar_container)).getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) ((ViewGroup) list.findViewById(R.id.favorite_button)).getChildAt(0)).getDrawable());

        // The compose fragment is looked up by its tag, and its text field is filled as a user
        // would fill it.
        FeedEntityCommentComposeFragment compose = (FeedEntityCommentComposeFragment) activity
                .getSupportFragmentManager().findFragmentByTag("FeedEntityCommentComposeFragment");
        compose.getCommentEditText().setText("Thanks");
        // the sign-in started the token service; only what the post starts counts
        shadowOf(app).clearStartedServices();
        // Sends the typed text. The next started service read below must be the one the post
        // started.
        activity.onComposeAction(1);
        Intent queued = shadowOf(app).getNextStartedService();
        assertNotNull(queued);
        // Robolectric records startService without running it. So the test builds the service
        // itself and calls onStartCommand with the recorded intent (flags 0, start id 1).
        Robolectric.buildService(QueuedUploaderService.class, queued).create().get().onStartCommand(queued, 0, 1);
        String replies = "";
        // Polls the server's comment store, not the screen, until the reply text is stored.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !replies.contains("Thanks"); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            replies = ApiServer.dump("voice.comment");
        }
        assertTrue(replies, replies.contains("Thanks"));
    }

    @Test
    public void myVoiceIsDeletedAfterConfirming() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // Owned by me, so the screen shows the owner's delete item in its menu.
        String mine = ApiServer.addEntity("voice", "{\"owner_id\":\"" + me + "\",\"body\":\"Sunny now\",\"title\":\"\","
                + "\"images\":[]}");
        VoiceEntryDetailActivity activity = Robolectric.buildActivity(VoiceEntryDetailActivity.class,
                VoiceEntryDetailActivity.newIntent(app, new FeedResourceId(ResourceType.VOICE, me, mine))).setup().get();
        // Runs the tasks queued during setup so the toolbar menu is in place before it is read.
        ShadowLooper.idleMainLooper();
        // the overflow item that deletes says so
        assertEquals(app.getString(R.string.delete),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_post).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_post);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Keeps waiting while either condition is unmet: the voice is still on the server, or the
        // activity has not begun finishing.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (ApiServer.dump("voice").contains("Sunny now") || !activity.isFinishing()); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ApiServer.dump("voice").contains("Sunny now"));
        assertTrue(activity.isFinishing());
    }
}
