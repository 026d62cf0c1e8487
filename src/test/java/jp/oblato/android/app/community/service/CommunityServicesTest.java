package jp.oblato.android.app.community.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.app.community.CommunitySeed;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.parse.MixiGsonFactory;
import server.ApiServer;

/**
 * The community's background services, started by their intents (nothing in the build starts them: the thread
 * screens delete, like and mute through their own loaders): the sender's comment is deleted, a like on a friend's
 * comment is sent, a member is muted; the server then holds each result.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityServicesTest {

    private CommunitySeed seed;

    @Before
    public void setUp() {
        seed = CommunitySeed.member("topic");
    }

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    public void theSendersCommentIsDeleted() {
        String mine = comment(seed.me, "Changed my mind");
        run(BbsCommentDeleteIntentService.class, new Intent().putExtra("communityId", seed.community)
                .putExtra("bbsId", seed.bbs).putExtra("commentId", mine));
        String comments = ApiServer.dump("community.bbs.comment");
        assertFalse(comments, comments.contains("Changed my mind"));
        assertTrue(comments, comments.contains("I will come"));
    }

    @Test
    public void aLikeOnAFriendsCommentIsSent() {
        // the comment as the thread screen parsed it from the server
        String json = "{\"comment_id\":\"" + comment(seed.friend, "See you") + "\",\"sender\":{\"id\":\"" + seed.friend
                + "\"}}";
        BbsComment comment = MixiGsonFactory.createInternal().create().fromJson(json, BbsComment.class);
        BbsCommentFeedbackIntentService.startFeedback(RuntimeEnvironment.getApplication(), seed.community, seed.bbs,
                comment, true);
        run(BbsCommentFeedbackIntentService.class, started(BbsCommentFeedbackIntentService.class));
        String likes = ApiServer.dump("community.bbs.comment.feedback");
        assertTrue(likes, likes.contains("\"user_id\":\"" + seed.me + "\""));
    }

    @Test
    public void aMemberIsMuted() {
        MemberMuteIntentService.startMute(RuntimeEnvironment.getApplication(), seed.friend);
        run(MemberMuteIntentService.class, started(MemberMuteIntentService.class));
        String mutes = ApiServer.dump("community.member.mute");
        assertTrue(mutes, mutes.contains("\"mute_member_id\":\"" + seed.friend + "\""));
    }

    private String comment(String user, String body) {
        return ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + seed.community + "\",\"bbs_id\":\""
                + seed.bbs + "\",\"comment_number\":2,\"comment_body\":\"" + body + "\",\"user_id\":\"" + user
                + "\",\"timestamp\":1700000200}");
    }

    /** The start of the service among those the app started (the session may start its token service first,
     * other threads of the app theirs, some by action alone). */
    public static Intent started(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (intent != null && (intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue(type.getSimpleName() + " not started", intent != null);
        return intent;
    }

    private static <T extends IntentService> void run(Class<T> type, Intent intent) {
        Robolectric.buildIntentService(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).create()
                .handleIntent();
    }
}
