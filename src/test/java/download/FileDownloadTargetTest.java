/*
 * Calls the target's load callbacks directly, as the image loader would, with a callback that
 * records the file it is given and counts failures. One test passes a 40 by 30 bitmap to
 * onResourceReady and expects the same File object back with bytes written to it. The other passes
 * a null error to onLoadFailed and expects one failure and no file.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * What "save image" and "share image" rest on: the loaded bitmap is written to the file and the
 * dialog hears of it; a failed load is reported as such.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTargetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null until onFileReady runs; JUnit creates a new instance for each test, so neither this
     * field nor failures carries over.
     */
    private File ready;
    private int failures;

    private final FileDownloadTarget.Callback callback = new FileDownloadTarget.Callback() {
        @Override
        public void onFileReady(File downloadFile) {
            ready = downloadFile;
        }

        @Override
        public void onFailed() {
            failures++;
        }
    };

    @Test
    public void writesTheImageToTheFile() throws Exception {
        File file = folder.newFile("photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

        new FileDownloadTarget(file, callback).onResourceReady(bitmap, null);

        assertSame(file, ready);
        assertEquals(0, failures);
        // A newly created file has length 0, so a positive length shows the bitmap was written.
        assertTrue(file.length() > 0);
    }

    @Test
    public void reportsAFailedLoad() throws Exception {
        new FileDownloadTarget(folder.newFile("photo.jpg"), callback).onLoadFailed(null);

        assertNull(ready);
        assertEquals(1, failures);
    }
}
