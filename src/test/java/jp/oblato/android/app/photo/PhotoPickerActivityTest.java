/*
 * Tests the photo picker started for a single photo. It grants the media permissions and waits for
 * the grid's adapter to fill. It clicks the tile whose item id is −2, expects an ACTION_CHOOSER
 * intent, and returns a content URI from it. The picker must then finish with RESULT_OK and that
 * URI as EXTRA_STREAM.
 */
package jp.oblato.android.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;

/**
 * The picker as the profile-image screen starts it (one photo): the "All" tile opens the system image chooser, and
 * the photo chosen there goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    @Test
    public void allTileHandsTheChosenPhotoBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the newer and the older media permissions are granted, so the grid can load
        // whichever the platform asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, PhotoPickerActivity.class).putExtra("maxSelection", 1);
        PhotoPickerActivity activity = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();

        GridView grid = activity.findViewById(R.id.photo_picker_grid);
        // Polls for up to 60 seconds until the grid has an adapter with at least one item.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Defaults to the last tile, then takes the last tile whose id is −2 if any has it.
        int all = grid.getAdapter().getCount() - 1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == -2) {
                all = i;
            }
        }
        // The click passes id −2 along with the position, matching the tile's own id.
        grid.performItemClick(null, all, -2);
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The URI need not point at a real image; it is only passed back and compared.
        Uri photo = Uri.parse("content://media/external/images/media/5");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowLooper.idleMainLooper();

        // The picker must finish on the chooser's result alone, with no further tap.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(photo, shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
