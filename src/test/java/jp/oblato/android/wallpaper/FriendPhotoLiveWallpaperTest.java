package jp.oblato.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;
import server.SignedInServer;

/**
 * The friends' photo live wallpaper, started as the system starts a wallpaper service: its first
 * refresh loads the friends' photos from the server stand-in.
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
                + ApiServer.baseUrl() + "/img/" + owner + ".jpg\"],\"content_type\":\"image/jpeg\",\"created_at\":1700000000}";
    }
}
