package jp.oblato.android.app.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;
import server.ApiServer;
import server.SignedInServer;

/**
 * A friend's diary opened by its resource ID, as the feed and notifications open it: the screen shows the diary's title,
 * body (as HTML), the level it was posted with and its comment from the server. On my own diary not yet visible from the internet,
 * every overflow item shown (publishing it among them) has a title. A comment's photo stays attached once edited. A pull
 * to refresh after the older comments were loaded lists the latest ones again.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryEntryDetailActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Application app;
    private String friend;
    private String diaryId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        diaryId = ApiServer.addEntity("diary", "{\"owner_id\":\"" + friend + "\",\"title\":\"Sunday walk\","
                + "\"body\":\"Along the river.\",\"privacy\":\"everyone\",\"images\":[]}");
        ApiServer.addEntity("diary.comment", "{\"target_id\":\"" + diaryId + "\",\"user_id\":\"" + me + "\","
                + "\"body\":\"Looks nice\"}");
    }

    @Test
    public void showsTheDiaryAndItsComments() throws Exception {
        DiaryEntryDetailActivity activity = openFriendsDiary();
        RecyclerView list = activity.findViewById(R.id.list_view);
        String shown = "";
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !(shown.contains("Along the river.") && shown.contains("Looks nice")); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = texts(list);
        }
        assertTrue(shown, shown.contains("Sunday walk"));
        assertTrue(shown, shown.contains("Along the river."));
        assertTrue(shown, shown.contains("everyone"));
        assertTrue(shown, shown.contains("Looks nice"));
        // the header's buttons show a word or an image: the comment button its label, the owner's and the favourite's
        // frames their icons
        assertTrue(shown, shown.contains("\nComment\n"));
        assertNotNull(((ImageView) ((ViewGroup) list.findViewById(R.id.header_owner_container)).getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) ((ViewGroup) list.findViewById(R.id.header_favorite_container)).getChildAt(0)).getDrawable());
    }

    @Test
    public void myUnpublishedDiaryNamesEveryOverflowItem() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String mine = ApiServer.addEntity("diary", "{\"owner_id\":\"" + me + "\",\"title\":\"Kamakura\","
                + "\"body\":\"The great Buddha.\",\"privacy\":\"everyone\",\"images\":[]}");
        Intent intent = new Intent(app, DiaryEntryDetailActivity.class).putExtra(
                "jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_RESOURCE_ID",
                new FeedResourceId(ResourceType.DIARY, me, mine));
        DiaryEntryDetailActivity activity = Robolectric.buildActivity(DiaryEntryDetailActivity.class, intent)
                .setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // once loaded, the diary (not yet visible from the internet) offers its owner to publish it
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !menu.findItem(R.id.syndication_sync).isVisible(); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(menu.findItem(R.id.syndication_sync).isVisible());
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                assertFalse("item " + i + " has no title", TextUtils.isEmpty(menu.getItem(i).getTitle()));
            }
        }
    }

    /** A photo attached to a comment and handed back edited by the image editor stays attached, as the edited one. */
    @Test
    public void anEditedCommentPhotoStaysAttached() throws Exception {
        DiaryEntryDetailActivity activity = openFriendsDiary();
        FeedEntityCommentComposeFragment form = (FeedEntityCommentComposeFragment) activity
                .getSupportFragmentManager().findFragmentByTag("FeedEntityCommentComposeFragment");
        form.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM,
                Uri.parse("content://media/external/images/media/7")));
        Uri edited = Uri.parse("content://media/external/images/media/8");
        form.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(edited));
        assertEquals(edited, form.getAttachedPhoto());
    }

    /** A pull to refresh after the older comments were loaded lists the latest ten again. */
    @Test
    @Config(qualifiers = "h4000dp") // every row laid out
    public void aRefreshAfterTheOlderCommentsListsTheLatestAgain() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        for (int i = 2; i <= 12; i++) {
            ApiServer.addEntity("diary.comment", "{\"target_id\":\"" + diaryId + "\",\"user_id\":\"" + me + "\","
                    + "\"body\":\"Comment " + i + "\"}");
        }
        DiaryEntryDetailActivity activity = openFriendsDiary();
        RecyclerView list = activity.findViewById(R.id.list_view);
        waitFor(list, "Comment 12", true);
        list.findViewById(R.id.Diary_AdapterItem_HeaderView_LoadMoreCommentsButton).performClick();
        waitFor(list, "Looks nice", true);
        DiaryEntryDetailActivity.requestReload(activity); // what the pull runs
        waitFor(list, "Looks nice", false);
        assertTrue(texts(list).contains("Comment 3\n"));
    }

    /** The friend's diary, opened by its resource ID as the feed opens it. */
    private DiaryEntryDetailActivity openFriendsDiary() {
        Intent intent = new Intent(app, DiaryEntryDetailActivity.class).putExtra(
                "jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_RESOURCE_ID",
                new FeedResourceId(ResourceType.DIARY, friend, diaryId));
        return Robolectric.buildActivity(DiaryEntryDetailActivity.class, intent).setup().get();
    }

    private static void waitFor(RecyclerView list, String text, boolean shown) throws InterruptedException {
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && texts(list).contains(text) != shown; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The texts of every row the list's adapter makes. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String texts(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            collect(holder.itemView, out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // the diary's body is drawn as HTML in a web view
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            out.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
