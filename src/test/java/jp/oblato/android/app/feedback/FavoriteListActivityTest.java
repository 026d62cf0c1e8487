package jp.oblato.android.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.oblato.android.R;
import jp.oblato.android.service.AsyncNetworkOperationHandler;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * "Who liked this" for one of my voices (or photos), opened as the voice (photo) detail screen opens it: it lists the
 * friend who liked it, and many likers each once, page by page to the last.
 * For a friend's comment on it that I liked, opened as the comment's menu opens it, my like is removed from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Application app;
    private String me;
    private String voiceId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        voiceId = ApiServer.addEntity("voice", "{\"owner_id\":\"" + me + "\",\"body\":\"Rain again\",\"title\":\"\","
                + "\"images\":[]}");
        ApiServer.addEntity("voice.feedback", "{\"target_id\":\"" + voiceId + "\",\"owner_id\":\"" + me + "\","
                + "\"user_id\":\"" + friend + "\"}");
    }

    @Test
    public void listsWhoLikedTheVoiceOrThePhoto() throws Exception {
        String shown = waitFor(likesOf("voice/" + me + "-" + voiceId), "Taro");
        assertTrue(shown, shown.contains("Taro"));
        // a photo's likes, as its detail screen opens them: the same list as a voice's
        String photoId = ApiServer.addEntity("photo", "{\"owner_id\":\"" + me + "\",\"title\":\"Beach\"}");
        ApiServer.addEntity("photo.feedback", "{\"target_id\":\"" + photoId + "\",\"owner_id\":\"" + me + "\","
                + "\"user_id\":\"" + ApiServer.addPerson("Hanako") + "\"}");
        shown = waitFor(likesOf("photo/" + me + "-" + photoId), "Hanako");
        assertTrue(shown, shown.contains("Hanako"));
    }

    @Test
    public void listsTheLikerOnceWhenTurnedWhileLoading() throws Exception {
        CountDownLatch held = ApiServer.hold("jp.oblato.voice.feedback.find");
        ActivityController<FavoriteListActivity> controller = likes("voice/" + me + "-" + voiceId).setup();
        // the device turned while the first page loads
        controller.recreate();
        held.countDown();
        ListView list = controller.get().findViewById(R.id.favorite_list);
        String shown = waitFor(list, "Taro");
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, 1, list.getAdapter().getCount());
    }

    @Test
    public void pagesOnAfterATurn() throws Exception {
        fans();
        ActivityController<FavoriteListActivity> controller = loaded(likes("voice/" + me + "-" + voiceId).setup());
        // the device turned with the first page shown: the list still pages on to the last
        controller.recreate();
        assertEquals(31, scrolledToTheEnd(controller.get().findViewById(R.id.favorite_list)).getCount());
    }

    /** The screen, once its list shows its first page (60 s at most). */
    private static ActivityController<FavoriteListActivity> loaded(ActivityController<FavoriteListActivity> controller)
            throws Exception {
        ListView list = controller.get().findViewById(R.id.favorite_list);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && list.getAdapter().getCount() == 0; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return controller;
    }

    /** The list of likes of a feed entry, opened as its detail screen opens it. */
    private ListView likesOf(String resourceId) {
        return likes(resourceId).setup().get().findViewById(R.id.favorite_list);
    }

    private ActivityController<FavoriteListActivity> likes(String resourceId) {
        Intent intent = new Intent(app, FavoriteListActivity.class)
                .putExtra("targetType", FavoriteListActivity.TargetType.FEED_ENTITY)
                .putExtra("targetResourceId", resourceId);
        return Robolectric.buildActivity(FavoriteListActivity.class, intent);
    }

    /** The list's row texts, once they show the text (60 s at most). */
    private static String waitFor(ListView list, String text) throws Exception {
        String shown = "";
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !shown.contains(text); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.of(list);
        }
        return shown;
    }

    @Test
    public void listsEachOfManyLikersOnceToTheEnd() throws Exception {
        // more likes than the 20 a page asks for: scrolled to its end, the list pages on to the last and stops
        fans();
        ListView list = scrolledToTheEnd(likesOf("voice/" + me + "-" + voiceId));
        String shown = RowTexts.of(list);
        for (int i = 1; i <= 30; i++) {
            assertEquals(shown, 1, shown.split(String.format("Fan %02d\n", i), -1).length - 1);
        }
        assertEquals(shown, 31, list.getCount()); // Taro and the 30 fans, and no loading row
    }

    /** 30 more likers than Taro. */
    private void fans() {
        for (int i = 1; i <= 30; i++) {
            ApiServer.addEntity("voice.feedback", "{\"target_id\":\"" + voiceId + "\",\"owner_id\":\"" + me + "\","
                    + "\"user_id\":\"" + ApiServer.addPerson(String.format("Fan %02d", i)) + "\"}");
        }
    }

    /** The list, scrolled to its end for 6 s as its pages come in. */
    private static ListView scrolledToTheEnd(ListView list) throws Exception {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            list.setSelection(list.getCount() - 1);
        }
        return list;
    }

    @Test
    public void removesMyLikeOfAVoiceComment() throws Exception {
        String commentId = likedComment("voice", voiceId);
        FavoriteListActivity activity = confirmRemovalOfMyLike("voice", voiceId).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = nextNetworkOperation();
        // what the service's handler thread calls for the start intent, called here on the main thread: Robolectric
        // answers a ResultReceiver on the sending thread, not on the receiver's handler (the main looper's)
        AsyncNetworkOperationHandler service = Robolectric.buildService(AsyncNetworkOperationHandler.class, started)
                .create().get();
        service.onExecute(1, 0, started);
        service.onDestroy();
        String liked = "\"target_id\":\"" + commentId + "\"";
        assertFalse(ApiServer.dump("voice.comment.feedback"), ApiServer.dump("voice.comment.feedback").contains(liked));
        activity.finish();
    }

    @Test
    public void removesMyLikeConfirmedAfterARotation() throws Exception {
        likedComment("voice", voiceId);
        ActivityController<FavoriteListActivity> controller = confirmRemovalOfMyLike("voice", voiceId);
        // the device turned while the confirmation shows: the screen and its dialog are made anew
        controller.recreate();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(nextNetworkOperation());
        controller.get().finish();
    }

    @Test
    public void showsThatMyLikeOfADiaryCommentIsNotRemoved() throws Exception {
        String diaryId = ApiServer.addEntity("diary", "{\"owner_id\":\"" + me + "\",\"title\":\"Trip\",\"body\":\"Kyoto\"}");
        likedComment("diary", diaryId);
        FavoriteListActivity activity = confirmRemovalOfMyLike("diary", diaryId).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.toast_message_favorite_remove_failed), ShadowToast.getTextOfLatestToast());
        activity.finish();
    }

    /** The next start of the network operation service, or null when there is none. */
    private Intent nextNetworkOperation() {
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && (started.getComponent() == null
                || !AsyncNetworkOperationHandler.class.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    /** A friend's comment on my voice (diary), that I liked; its id. */
    private String likedComment(String kind, String entryId) {
        String friend = ApiServer.addPerson("Jiro");
        String commentId = ApiServer.addEntity(kind + ".comment", "{\"target_id\":\"" + entryId + "\",\"user_id\":\""
                + friend + "\",\"body\":\"Me too\"}");
        ApiServer.addEntity(kind + ".comment.feedback", "{\"target_id\":\"" + commentId + "\",\"user_id\":\"" + me + "\"}");
        return commentId;
    }

    /** The likes of that comment, opened as the comment's menu opens them, with the removal of my like to confirm. */
    private ActivityController<FavoriteListActivity> confirmRemovalOfMyLike(String kind, String entryId) throws Exception {
        // the comment as the voice detail screen reads it
        List<MixiCommentEntity> comments = MixiApiClientFactory.createDefault(app).execute(JsonRpcRequestFactory
                .<List<MixiCommentEntity>>createRequestFromJson("jp.oblato." + kind + ".comment.find", new JSONObject()
                        .put("owner_id", me).put("id", entryId), new TypeToken<List<MixiCommentEntity>>() { }.getType()));
        Intent intent = new Intent(app, FavoriteListActivity.class)
                .putExtra("targetType", FavoriteListActivity.TargetType.COMMENT)
                .putExtra("targetEntity", comments.get(0))
                .putExtra("parentResourceId", kind + "/" + me + "-" + entryId);
        ActivityController<FavoriteListActivity> controller = loaded(Robolectric.buildActivity(FavoriteListActivity.class, intent).setup());
        ListView list = controller.get().findViewById(R.id.favorite_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.favorite_button).performClick();
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
