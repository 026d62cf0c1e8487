/*
 * Each test starts from a fresh server state built in setUp: a friend of the seed account, one
 * entry the friend posted and the seed account's comment on it. The detail screen is opened by an
 * explicit intent carrying the entry's resource id. waitFor polls the list's row texts until the
 * entry body and a chosen text both show. header binds a fresh copy of row 0 so its buttons can be
 * clicked. The tests cover showing the entry, loading older comments, posting a comment and
 * toggling a like, and the link in the body.
 */
package jp.oblato.android.app.platformfeed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jp.oblato.android.R;
import jp.oblato.android.app.community.service.CommunityServicesTest;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * The detail of an entry another app posted to a friend's stream, opened with its resource ID as FeedDetailLauncher
 * opens it: it shows the entry and its comments from the server; a comment and a like made there are kept (a toast
 * says the comment was posted), the reopened detail shows the comment, and the like is taken back there.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationEntryDetailActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Set in setUp for each test; the link test later points entryId at a second entry.
     */
    private Application app;
    private String friend;
    private String entryId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        friend = ApiServer.addPerson("Taro");
        // Makes the seed account and Taro friends, since the entry is one posted to a friend's
        // stream.
        ApiServer.addFriend(me, friend);
        entryId = ApiServer.addEntity("platform_feed.application", "{\"owner_id\":\"" + friend + "\","
                + "\"title\":\"Level 12 reached\",\"body\":\"Taro cleared the castle\"}");
        // The seed account's "Well played" is added first, so it is the oldest comment in every
        // test.
        ApiServer.addEntity("platform_feed.application.comment", "{\"target_id\":\"" + entryId + "\",\"user_id\":\""
                + me + "\",\"body\":\"Well played\"}");
    }

    private CommunicationEntryDetailActivity open() {
        // The extra key is the activity's full class name plus EXTRA_RESOURCE_ID; the id names the
        // friend as owner and entryId as the entry.
        Intent intent = new Intent(app, CommunicationEntryDetailActivity.class).putExtra(
                "jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity.EXTRA_RESOURCE_ID",
                new FeedResourceId(ResourceType.APPLICATION_COMMUNICATION_FEED, friend, entryId));
        return Robolectric.buildActivity(CommunicationEntryDetailActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 60 s: each round sleeps 100 ms, runs the main looper and re-reads every
     * row's text, stopping once both the entry body and the given text appear. It returns the last
     * text read even on timeout, so callers put it in their assertions.
     */
    private static String waitFor(CommunicationEntryDetailActivity activity, String text) throws Exception {
        RecyclerView list = activity.findViewById(R.id.activity_communication_entry_detail_recycler);
        // Starts empty, so the condition is false and the loop reads the list at least once.
        String shown = "";
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !(shown.contains("Taro cleared the castle") && shown.contains(text)); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.of(list);
        }
        return shown;
    }

    @Test
    public void showsTheEntryAndItsComments() throws Exception {
        String shown = waitFor(open(), "Well played");
        assertTrue(shown, shown.contains("Level 12 reached"));
        assertTrue(shown, shown.contains("Taro cleared the castle"));
        assertTrue(shown, shown.contains("Well played"));
        // the reply button reads its label
        assertTrue(shown, shown.contains("\nComment\n"));
    }

    /** The entry's header row, as the list binds it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View header(CommunicationEntryDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.activity_communication_entry_detail_recycler);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder header = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(header, 0);
        return header.itemView;
    }

    @Test
    public void readMoreBringsTheOlderCommentsAboveInOrder() throws Exception {
        // Adds Note 01 to Note 15 by the friend; the zero padding keeps each body unique, since
        // "Note 1" would also match inside "Note 15".
        for (int i = 1; i <= 15; i++) {
            ApiServer.addEntity("platform_feed.application.comment", "{\"target_id\":\"" + entryId + "\",\"user_id\":\""
                    + friend + "\",\"body\":\"" + String.format("Note %02d", i) + "\"}");
        }
        CommunicationEntryDetailActivity activity = open();
        waitFor(activity, "Note 15");
        header(activity).findViewById(R.id.retry_button).performClick(); // the 10 newest shown: read the rest
        String shown = waitFor(activity, "Well played");
        int at = -1;
        // Walks through 16 bodies, Well played then Note 01 to Note 15. Each must occur exactly
        // once (indexOf equals lastIndexOf) and after the previous one. With at starting at -1,
        // the first body may appear anywhere; after that, each later body must sit below the one
        // before it.
        for (int i = 0; i <= 15; i++) {
            String body = (i == 0 ? "Well played" : String.format("Note %02d", i)) + "\n";
            assertTrue(shown, shown.indexOf(body) > at && shown.indexOf(body) == shown.lastIndexOf(body));
            at = shown.indexOf(body);
        }
    }

    @Test
    public void aCommentAndALikeAreKept() throws Exception {
        CommunicationEntryDetailActivity activity = open();
        waitFor(activity, "Well played");
        // The same header button that later takes the like back is clicked here, after which the
        // compose fragment is looked up by its tag.
        header(activity).findViewById(R.id.feedback_button).performClick();
        EditText comment = ((FeedEntityCommentComposeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FeedEntityCommentComposeFragment")).getCommentEditText();
        assertEquals("Write a comment", comment.getHint().toString());
        comment.setText("Rematch?");
        // Cleared so that only services started from here on are searched for the upload.
        shadowOf(app).clearStartedServices();
        activity.onComposeAction(1);
        // the upload among what was started (another thread of the app may start a service first)
        Intent queued = CommunityServicesTest.started(QueuedUploaderService.class);
        // Robolectric records started services without running them, so the service is built and
        // its onStartCommand is called by hand with the queued intent.
        Robolectric.buildService(QueuedUploaderService.class, queued).create().get().onStartCommand(queued, 0, 1);
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // Waits up to 60 s for two results: a feedback row holding my id in the dump, and "Comment
        // posted" as the latest toast.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !(ApiServer.dump("platform_feed.application.feedback").contains(me)
                && "Comment posted".equals(ShadowToast.getTextOfLatestToast())); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());

        // A second activity built from the same intent loads again from the server, so the comment
        // it shows must have been stored there.
        CommunicationEntryDetailActivity reopened = open();
        String shown = waitFor(reopened, "Rematch?");
        assertTrue(shown, shown.contains("Rematch?"));
        // The key and quotes are matched as they appear in the dump's JSON, so only a feedback row
        // written by me counts.
        String myLike = "\"user_id\":\"" + me + "\"";
        assertTrue(ApiServer.dump("platform_feed.application.feedback").contains(myLike));

        header(reopened).findViewById(R.id.feedback_button).performClick();
        // Polls until my feedback row is gone from the dump, which shows the second click took the
        // like back.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ApiServer.dump("platform_feed.application.feedback").contains(myLike); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ApiServer.dump("platform_feed.application.feedback"),
                ApiServer.dump("platform_feed.application.feedback").contains(myLike));
    }

    @Test
    public void aLinkInTheEntrysBodyCanBeTapped() throws Exception {
        // The new body still contains "Taro cleared the castle", because waitFor will not return
        // early unless that text appears.
        entryId = ApiServer.addEntity("platform_feed.application", "{\"owner_id\":\"" + friend + "\","
                + "\"title\":\"Castle map\",\"body\":\"Taro cleared the castle: https://sns.example/castle\"}");
        CommunicationEntryDetailActivity activity = open();
        waitFor(activity, "Castle map");
        CharSequence body = ((TextView) header(activity).findViewById(R.id.body)).getText();
        // A body that is not Spanned yields an empty array, so the count check fails and shows the
        // body text.
        URLSpan[] links = body instanceof Spanned ? ((Spanned) body).getSpans(0, body.length(), URLSpan.class) : new URLSpan[0];
        assertEquals(body.toString(), 1, links.length);
        assertEquals("https://sns.example/castle", links[0].getURL());
    }
}
