/*
 * Before each test, setUp puts on the test server an album owned by the seed account, one photo in
 * it and a comment on it from another person. The screen is opened through its own createIntent
 * with an ALBUM resource id. The first test scrolls the list to its end using the helper shared
 * with PhotoEntryDetailActivityTest and checks the row count, the comment text, the comment button
 * label and the icon of the comment's menu button. The second test adds a second photo and another
 * album that has its own photo, then deletes through the menu and the confirmation dialog. It
 * polls until the screen finishes and then checks the server's stores.
 */
package jp.oblato.android.app.photo.album;

import static jp.oblato.android.app.photo.PhotoEntryDetailActivityTest.scrolledToEndShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;
import server.ApiServer;
import server.SignedInServer;

/**
 * An album opened from the feed as its entry opens it: the screen lists the album's photos, then, scrolled down,
 * the comments the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumDetailActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Both are set fresh in setUp before each test: me is the seed account's person id, and album
     * is the id the server assigned to the new album.
     */
    private String me;
    private String album;

    @Before
    public void setUp() {
        me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        // The JSON is built by concatenation, so the ids go in as raw strings; the title "Summer
        // trip" is what the delete test later looks for in the dump.
        album = ApiServer.addEntity("album", "{\"owner_id\":\"" + me + "\",\"title\":\"Summer trip\","
                + "\"body\":\"At the sea\"}");
        // album_id ties the photo to the album; its single image URL points at the test server so
        // the photo row has something to load.
        ApiServer.addEntity("photo", "{\"owner_id\":\"" + me + "\",\"album_id\":\"" + album
                + "\",\"title\":\"Beach\",\"body\":\"\",\"images\":[\"" + ApiServer.baseUrl() + "/files/1\"]}");
        // The comment targets the album and is written by the other person, not by me, which is
        // the comment whose menu button the first test inspects.
        ApiServer.addEntity("album.comment", "{\"target_id\":\"" + album + "\",\"user_id\":\"" + friend
                + "\",\"body\":\"Lovely colours\"}");
    }

    @Test
    public void showsTheAlbumsComments() throws Exception {
        Intent intent = PhotoAlbumDetailActivity.createIntent(RuntimeEnvironment.getApplication(),
                new FeedResourceId(ResourceType.ALBUM, me, album), false);
        Activity activity = Robolectric.buildActivity(PhotoAlbumDetailActivity.class, intent).setup().get();
        // album info, one photo, the comment header, one comment, the footer
        RecyclerView list = activity.findViewById(R.id.photo_album_recycler_view);
        // The expected 5 rows come from the comment above: album info, 1 photo, comment header, 1
        // comment and footer, which is 1+1+1+1+1.
        assertTrue(scrolledToEndShows(list, 5, "Lovely colours"));
        // the comment header's comment button reads its label, the friend's comment shows its menu button's icon
        assertEquals("Comment", ((TextView) list.findViewById(R.id.button_comment)).getText().toString());
        assertNotNull(((ImageView) ((ViewGroup) list.findViewById(R.id.view_community_comment__menu_button)).getChildAt(0))
                .getDrawable());
    }

    @Test
    public void deletingMyAlbumDeletesItsPhotos() throws Exception {
        ApiServer.addEntity("photo", "{\"owner_id\":\"" + me + "\",\"album_id\":\"" + album
                + "\",\"title\":\"Shell\",\"body\":\"\",\"images\":[]}");
        // This second album and its photo "Pine" must survive, which shows the delete is limited
        // to the opened album.
        String other = ApiServer.addEntity("album", "{\"owner_id\":\"" + me + "\",\"title\":\"Hills\"}");
        ApiServer.addEntity("photo", "{\"owner_id\":\"" + me + "\",\"album_id\":\"" + other
                + "\",\"title\":\"Pine\",\"body\":\"\",\"images\":[]}");
        Activity activity = Robolectric.buildActivity(PhotoAlbumDetailActivity.class, PhotoAlbumDetailActivity
                .createIntent(RuntimeEnvironment.getApplication(), new FeedResourceId(ResourceType.ALBUM, me, album),
                        false)).setup().get();
        // loaded: album info, two photos, the comment header, one comment, the footer
        assertTrue(scrolledToEndShows(activity.findViewById(R.id.photo_album_recycler_view), 6, "Lovely colours"));
        // The menu item is clicked through the shadow, and idling the looper lets the confirmation
        // dialog appear before its positive button is pressed.
        shadowOf(activity).clickMenuItem(R.id.menu_post);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 60 s (60e9 ns) in 100 ms steps, running the main looper each round; it stops
        // as soon as the activity is finishing, and on timeout the checks below still run and
        // report what the server holds.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !activity.isFinishing(); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // the album and both its photos are gone; a photo of another album stays
        assertFalse(ApiServer.dump("album").contains("Summer trip"));
        String photos = ApiServer.dump("photo");
        // The photo dump is the failure message, so a failing run shows which photos remain; both
        // "Beach" and "Shell" were in the deleted album.
        assertFalse(photos, photos.contains("Beach") || photos.contains("Shell"));
        assertTrue(photos, photos.contains("Pine"));
    }
}
