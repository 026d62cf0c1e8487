package jp.oblato.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import server.ApiServer;
import server.TestAccounts;

/**
 * The friends' photo live wallpaper, started as the system starts a wallpaper service: its first
 * refresh loads the friends' photos from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendPhotoLiveWallpaperTest {

    private String base;

    @Before
    public void setUp() {
        base = ApiServer.start();
        System.setProperty("oblato.api.base", base);
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void firstRefreshShowsTheFriendsPhotos() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, bob);
        String stranger = ApiServer.addPerson("Carol");
        ApiServer.addEntity("photo", photo(bob, "Sunset"));
        ApiServer.addEntity("photo", photo(stranger, "Not a friend's"));

        FriendPhotoLiveWallpaper wallpaper = Robolectric.buildService(FriendPhotoLiveWallpaper.class).create().get();
        // onCreate posts the first refresh; the load runs on a worker and ends on the main thread.
        for (int i = 0; i < 100 && wallpaper.photosById == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertNotNull(wallpaper.photosById);
        assertEquals(-1, wallpaper.errorResId);
        assertEquals(1, wallpaper.photosById.size());
        FriendPhotoLiveWallpaper.PhotoSlot slot = wallpaper.photosById.values().iterator().next();
        assertEquals("Sunset", slot.photo.getTitle());
        assertEquals("Bob", slot.photo.getOwner().getDisplayName());
    }

    private String photo(String owner, String title) {
        return "{\"owner_id\":\"" + owner + "\",\"album_id\":\"a1\",\"title\":\"" + title + "\",\"images\":[\""
                + base + "/img/" + owner + ".jpg\"],\"content_type\":\"image/jpeg\",\"created_at\":1700000000}";
    }
}
