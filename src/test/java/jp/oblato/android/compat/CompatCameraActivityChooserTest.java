/*
 * Shadows the platform package manager so that queryIntentActivityOptions answers image-capture
 * intents with a static list of camera apps. The test fills that list, then starts
 * CompatCameraActivityChooser with the capture intent in its "intent" extra. It checks the
 * activity that is started and that the chooser finishes. Because the list is static, tearDown
 * clears it after each test.
 */
package jp.oblato.android.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera chooser as a photo screen starts it with the capture intent: of the vendor camera it skips and one
 * other camera app, it opens the other at once, passing the result on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompatCameraActivityChooserTest.OptionsPackageManager.class)
public class CompatCameraActivityChooserTest {

    /** Robolectric answers queryIntentActivityOptions with null; here it answers with the camera apps installed. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class OptionsPackageManager extends ShadowApplicationPackageManager {
        /**
         * A static list, so the shadow instance that Robolectric creates can see what the test
         * adds. It outlives each test instance, which is why tearDown empties it.
         */
        static final List<ResolveInfo> CAMERAS = new ArrayList<>();

        @Implementation
        @Override
        protected List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent,
                int flags) {
            // Only capture queries get the cameras, as a fresh copy so the caller cannot change
            // the shared list. Any other action gets an empty list rather than null.
            return MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) ? new ArrayList<>(CAMERAS) : new ArrayList<>();
        }
    }

    @After
    public void tearDown() {
        OptionsPackageManager.CAMERAS.clear();
    }

    @Test
    public void skipsTheVendorCamera() {
        Application app = RuntimeEnvironment.getApplication();
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The skipped package is listed first, so a chooser that took the first entry would start
        // the wrong package and fail the test.
        OptionsPackageManager.CAMERAS.add(camera("jp.co.sharp.android.camera"));
        OptionsPackageManager.CAMERAS.add(camera("org.example.camera"));

        Intent intent = new Intent(app, CompatCameraActivityChooser.class).putExtra("intent", capture);
        CompatCameraActivityChooser activity = Robolectric.buildActivity(CompatCameraActivityChooser.class, intent)
                .setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.camera", started.getComponent().getPackageName());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        // FLAG_ACTIVITY_FORWARD_RESULT sends the camera's result to the screen that started the
        // chooser, since the chooser finishes at once.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets the package on both activityInfo and its applicationInfo, because the started component
     * is read from these. For example, "org.example.camera" gives the activity
     * "org.example.camera.CameraActivity".
     */
    private static ResolveInfo camera(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".CameraActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }
}
