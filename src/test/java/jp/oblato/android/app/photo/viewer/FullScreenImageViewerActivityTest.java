/*
 * Two checks of how the viewer reads its intent. Given three URLs and start index 1, the pager's
 * adapter holds three pages and the activity reports position 1. Given no URL list at all, the
 * activity finishes during setup.
 */
package jp.oblato.android.app.photo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import jp.oblato.android.R;

/**
 * The full-screen viewer as the feeds open it: one page per image URL, starting at the tapped one.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenImageViewerActivityTest {

    @Test
    public void showsOnePagePerImageFromTheTappedOne() {
        // Only the page count and the position are checked, so these images never need to load.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(
                "http://127.0.0.1:9/photo/a.jpg", "http://127.0.0.1:9/photo/b.jpg", "http://127.0.0.1:9/photo/c.jpg"));
        // The last argument is the index of the tapped image, so 1 selects the second URL, b.jpg.
        Intent intent = FullScreenImageViewerActivity.createIntent(ApplicationProvider.getApplicationContext(), urls, 1);
        FullScreenImageViewerActivity activity = Robolectric.buildActivity(FullScreenImageViewerActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, activity.getCurrentPosition());
    }

    @Test
    public void closesWhenGivenNoImage() {
        // Built directly rather than through createIntent, so the intent carries no URL list and
        // no index.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FullScreenImageViewerActivity.class);
        FullScreenImageViewerActivity activity = Robolectric.buildActivity(FullScreenImageViewerActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
    }
}
