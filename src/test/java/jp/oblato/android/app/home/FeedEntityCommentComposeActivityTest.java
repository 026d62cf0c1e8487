package jp.oblato.android.app.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.parse.MixiGsonFactory;
import server.ApiServer;
import server.RowTexts;
import server.TestAccounts;

/**
 * Commenting on a friend's schedule from the stream, as the schedule item's comment button opens it (the item and a
 * limit of 2000 characters): the item is shown above the form and the comment sent reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedEntityCommentComposeActivityTest {

    private Application app;
    private String friend;

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        app = RuntimeEnvironment.getApplication();
        TestAccounts.signIn((MixiSession) app);
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void showsTheItemAndSendsTheComment() throws Exception {
        PelveTraFeedEntity item = MixiGsonFactory.createInternal().create().fromJson("{\"object\":{\"object_type\":"
                + "\"schedule\",\"id\":\"31\",\"resource_id\":\"schedule/" + friend + "-31\",\"title\":\"Hanami\","
                + "\"body\":\"Under the cherry trees\",\"attatched_objects\":{\"start_datetime\":0}},"
                + "\"category\":\"schedule\",\"posted_time\":1,\"timestamp\":1,"
                + "\"actor\":{\"id\":\"" + friend + "\",\"display_name\":\"Taro\"}}", PelveTraFeedEntity.class);
        Intent intent = new Intent(app, FeedEntityCommentComposeActivity.class)
                .putExtra("jp.oblato.android.app.home.FeedEntityCommentComposeActivity.commentMaxLength", 2000)
                .putExtra("jp.oblato.android.app.home.FeedEntityCommentComposeActivity.feedEntity", item);
        FeedEntityCommentComposeActivity activity = Robolectric.buildActivity(FeedEntityCommentComposeActivity.class,
                intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_social_feed);
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains("Hanami"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.of(list);
        }
        assertTrue(shown, shown.contains("Hanami"));

        FeedEntityCommentComposeFragment compose = (FeedEntityCommentComposeFragment) activity
                .getSupportFragmentManager().findFragmentByTag("FeedEntityCommentComposeFragment");
        compose.getCommentEditText().setText("Count me in");
        // the sign-in started the token service; only what the post starts counts
        shadowOf(app).clearStartedServices();
        activity.onComposeAction(1);
        Intent queued = shadowOf(app).getNextStartedService();
        assertNotNull(queued);
        Robolectric.buildService(QueuedUploaderService.class, queued).create().get().onStartCommand(queued, 0, 1);
        String comments = "";
        for (int i = 0; i < 100 && !comments.contains("Count me in"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            comments = ApiServer.dump("schedule.comment");
        }
        assertTrue(comments, comments.contains("Count me in"));
    }
}
