/*
 * Tests opening a photo from the home stream. setUp seeds an album owned by the user, a photo in
 * it and another member's comment on the photo. The test launches HomeActivity, waits for the
 * photo's card, clicks it and builds PhotoEntryDetailActivity from the intent home started. It
 * checks the comment, the album title and its visibility word, then that the album title starts
 * the album screen with the album's id. scrolledToEndShows and shows are static helpers that other
 * tests in this package can call.
 */
package jp.oblato.android.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;
import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * A photo opened by a tap on its item of the home stream: the screen shows the photo with its album's level and,
 * scrolled down, the comments the server holds; the album's title opens the album.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEntryDetailActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Set in setUp before each test; album is the id the album screen is expected to receive.
     */
    private String me;
    private String album;

    @Before
    public void setUp() {
        me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        // created_at is an hour before now in seconds (current millis / 1000 − 3600), so the album
        // predates the photo added to it.
        album = ApiServer.addEntity("album", "{\"owner_id\":\"" + me + "\",\"title\":\"Summer trip\","
                + "\"body\":\"At the sea\",\"visibility\":\"everyone\",\"created_at\":"
                + (System.currentTimeMillis() / 1000 - 3600) + "}"); // made before: the photo is added to it
        // The photo's image URL points at the test server's own files path, so its image request
        // goes to that server.
        String photo = ApiServer.addEntity("photo", "{\"owner_id\":\"" + me + "\",\"album_id\":\"" + album
                + "\",\"title\":\"Beach\",\"body\":\"\",\"images\":[\"" + ApiServer.baseUrl() + "/files/1\"]}");
        ApiServer.addEntity("photo.comment", "{\"target_id\":\"" + photo + "\",\"user_id\":\"" + friend
                + "\",\"body\":\"Lovely colours\"}");
    }

    @Test
    public void showsThePhotosComments() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        RecyclerView stream = home.getHomeViewPager().getFragment(HomeViewPagerIdentifier.STREAM_ALL).requireView()
                .findViewById(R.id.recycler_view);
        // Polls for up to 60 seconds until some stream row's text contains the photo title.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !RowTexts.of(stream).contains("Beach"); ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // findViewById returns the first card in the view tree, taken as the photo's card.
        stream.findViewById(R.id.card).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PhotoEntryDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three rows are waited for before scrolling; the comment is expected among the rows laid
        // out at the end.
        assertTrue(scrolledToEndShows(list, 3, "Lovely colours"));
        assertTrue(shows(list, "Summer trip"));
        // The album's visibility is expected shown as its raw value, "everyone".
        assertTrue(shows(list, "everyone"));

        // the album's title opens the album
        list.findViewById(R.id.reference_title).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoAlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(album,
                next.getStringExtra("jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_ENTRY_ID"));
    }

    /**
     * Waits for the list to hold rows rows, scrolls to its end as the user would (the photo fills a small screen)
     * and says whether a laid-out row shows text.
     */
    public static boolean scrolledToEndShows(RecyclerView list, int rows, String text) throws InterruptedException {
        // Gives up after 60 seconds, and still scrolls and checks whatever the list then holds.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && list.getAdapter().getItemCount() < rows; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Scrolls to the last adapter position; with zero items this is −1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling for 100 ms lets the scroll's layout run, so the end rows are bound before the
        // search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shows(list, text);
    }

    /**
     * Depth-first search for a visible TextView whose text contains the given text. A view that is
     * not VISIBLE is skipped along with its children, so text in hidden parts never counts.
     */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
