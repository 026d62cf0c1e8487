package jp.oblato.android.app.profile.image.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.ProfileImageUploadActivity;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The own profile images screen lists the images the server holds; tapping one opens it in the viewer, and the add
 * button, which shows a sign, opens the upload screen for the tab's visibility. In the tutorial a cover over the screen
 * below the toolbar, on a plain ground, sends a tap to the add button, and leaves the back arrow free.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileImageComposeActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /** Stores one own image, opens the profile images screen and taps the image once the grid lists it. */
    static ProfileImageComposeActivity ownImageTapped() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        ApiServer.addEntity("profile.image", "{\"owner_id\":\"" + me
                + "\",\"url\":\"http://img.example/me1.jpg\",\"privacy\":\"everyone\",\"primary\":true}");

        ProfileImageComposeActivity activity = Robolectric.buildActivity(ProfileImageComposeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileImageComposeActivity.class)).setup().get();
        GridView grid = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (grid == null || grid.getAdapter() == null || grid.getAdapter().getCount() < 1); ) {
            ShadowLooper.idleMainLooper();
            grid = activity.findViewById(R.id.fragment_profile_image_grid);
            Thread.sleep(100);
        }
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return activity;
    }

    @Test
    public void heldImageIsListedAndOpensInTheViewer() throws Exception {
        ProfileImageComposeActivity activity = ownImageTapped();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertNotNull(viewer.getParcelableExtra("profileImage"));
        assertTrue(viewer.getBooleanExtra("isSelfProfile", false));

        activity.findViewById(R.id.profile_image_compose_activity_add_image_button).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileImageUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(ProfileImageViewPagerIdentifier.FOR_EVERYONE_LIST,
                upload.getSerializableExtra("jp.oblato.android.app.EXTRA_VISIBILITY"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addButtonShowsASign() throws Exception {
        ProfileImageComposeActivity activity = Robolectric.buildActivity(ProfileImageComposeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileImageComposeActivity.class)).setup().get();
        assertDrawsASign(activity.findViewById(R.id.profile_image_compose_activity_add_image_button));
    }

    /** The button as the screen draws it shows a sign, not a plain square: its middle differs from a spot off the middle. */
    public static void assertDrawsASign(View button) {
        assertTrue(button.getWidth() + "x" + button.getHeight(), button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(drawn));
        int x = button.getWidth() / 2;
        int y = button.getHeight() / 2;
        int off = Math.round(6 * button.getResources().getDisplayMetrics().density);
        assertNotEquals(drawn.getPixel(x + off, y + off), drawn.getPixel(x, y));
    }

    @Test
    public void theTutorialCoverTakesTheScreenBelowTheToolbar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileImageComposeActivity.class)
                .putExtra("jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity.EXTRA_SHOW_TUTORIAL", true);
        ProfileImageComposeActivity activity = Robolectric.buildActivity(ProfileImageComposeActivity.class, intent)
                .setup().visible().get();
        View cover = activity.findViewById(R.id.profile_image_compose_activity_tutorial);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && cover.getVisibility() != View.VISIBLE; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        // its text stands on a plain ground, not over the tab labels under it
        Drawable ground = ((ViewGroup) cover).getChildAt(0).getBackground();
        assertTrue(String.valueOf(ground), ground != null && ground.getOpacity() == PixelFormat.OPAQUE);

        // a touch on the back arrow reaches the arrow, not the cover
        Toolbar toolbar = activity.findViewById(R.id.profile_image_compose_activity_toolbar);
        View back = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i).getContentDescription() != null
                    && toolbar.getChildAt(i).getContentDescription().equals(toolbar.getNavigationContentDescription())) {
                back = toolbar.getChildAt(i);
            }
        }
        tapOn(activity, back);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // a tap low on the screen, on the cover, goes to the add button
        tapOn(activity, cover);
        assertEquals(ProfileImageUploadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger put down and lifted at the middle of the view, as the window gets it. */
    public static void tapOn(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
