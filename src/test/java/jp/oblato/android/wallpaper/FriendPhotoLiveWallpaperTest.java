/*
 * Exercises the friend-photo wallpaper service, built with Robolectric, against the signed-in test
 * API server. The first test seeds one friend's photo and one non-friend's photo. It then polls
 * photosById and each slot's loaded flag, which the service fills from a worker and the main
 * thread, while idling the main looper. The second test destroys the service after its first load
 * and then removes the account. It checks that the session still reports the sign-out to the
 * test's own listener and that errorResId keeps the no-photos value.
 */
package jp.oblato.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicInteger;

import jp.oblato.R;
import jp.oblato.android.MixiSession;
import server.ApiServer;
import server.SignedInServer;

/**
 * The friends' photo live wallpaper, started as the system starts a wallpaper service: its first
 * refresh loads the friends' photos from the server stand-in, each whole in its frame.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendPhotoLiveWallpaperTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void firstRefreshShowsTheFriendsPhotos() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, bob);
        String stranger = ApiServer.addPerson("Carol");
        ApiServer.addEntity("photo", photo(bob, "Sunset"));
        // Carol is not Bob's friend or the user's, so her photo must be left out; the single-entry
        // map asserted below depends on this.
        ApiServer.addEntity("photo", photo(stranger, "Not a friend's"));

        FriendPhotoLiveWallpaper wallpaper = Robolectric.buildService(FriendPhotoLiveWallpaper.class).create().get();
        // onCreate posts the first refresh; the load runs on a worker and ends on the main thread.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && wallpaper.photosById == null; ) {
            // Each pass runs posted main-thread work and then sleeps so the worker can progress;
            // after 60 s the loop gives up and the null check below reports the failure.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertNotNull(wallpaper.photosById);
        // A value of -1 in errorResId means the load chose no error message.
        assertEquals(-1, wallpaper.errorResId);
        assertEquals(1, wallpaper.photosById.size());
        FriendPhotoLiveWallpaper.PhotoSlot slot = wallpaper.photosById.values().iterator().next();
        assertEquals("Sunset", slot.photo.getTitle());
        assertEquals("Bob", slot.photo.getOwner().getDisplayName());

        // the photo comes, drawn on its frame (100 dp, 40 dp when small): the frame holds the whole photo
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !slot.loaded; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        float dp = wallpaper.getResources().getDisplayMetrics().density;
        // Both sides of each bitmap, in pixels, must exceed the frame size in dp times density.
        // For example, at density 2 the large bitmap must be wider and taller than 200 px and the
        // small one than 80 px.
        assertTrue(slot.largeBitmap.getWidth() + "x" + slot.largeBitmap.getHeight(),
                slot.largeBitmap.getWidth() > 100 * dp && slot.largeBitmap.getHeight() > 100 * dp);
        assertTrue(slot.smallBitmap.getWidth() + "x" + slot.smallBitmap.getHeight(),
                slot.smallBitmap.getWidth() > 40 * dp && slot.smallBitmap.getHeight() > 40 * dp);
    }

    @Test
    public void aDestroyedWallpaperIsNoLongerToldOfTheSignOut() throws Exception {
        ServiceController<FriendPhotoLiveWallpaper> controller = Robolectric.buildService(FriendPhotoLiveWallpaper.class).create();
        FriendPhotoLiveWallpaper wallpaper = controller.get();
        MixiSession session = (MixiSession) wallpaper.getApplication();
        AtomicInteger ended = new AtomicInteger();
        // The listener counts session-ended callbacks, so a final count of exactly 1 shows the
        // sign-out was reported once.
        session.addOnSessionEndedListener(ended::incrementAndGet);
        // the first load ends (no friends' photos), the wallpaper is destroyed, then the user signs out
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && wallpaper.photosById == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The service is destroyed before the account is removed, so the sign-out arrives after
        // the wallpaper is gone.
        controller.destroy();
        AccountManager.get(session).removeAccount(session.getCurrentAccount(), null, null);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && ended.get() == 0; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, ended.get());
        // No friends were seeded in this test, so the first load left the no-photos error, and the
        // value must be unchanged after the sign-out.
        assertEquals(R.string.live_wallpaper_error_no_photos, wallpaper.errorResId);
    }

    /**
     * Builds a photo entity with one image URL under the test server's base URL, keyed by the
     * owner's id, so the image download also goes to that server.
     */
    private String photo(String owner, String title) {
        return "{\"owner_id\":\"" + owner + "\",\"album_id\":\"a1\",\"title\":\"" + title + "\",\"images\":[\""
                + ApiServer.baseUrl() + "/img/stamp/" + owner + ".png\"],\"content_type\":\"image/jpeg\",\"created_at\":1700000000}";
    }
}
