/*
 * Checks PostUploadHandler.formatImage, which turns a picked photo Uri and a filter id into the
 * file to upload. The first test writes a solid orange PNG, runs it through INKWELL, decodes the
 * result and checks that the centre pixel is grey. The second gives it a content Uri whose stream
 * throws SecurityException, and checks that it returns null and grants Uri permission only to the
 * app's own package. Native graphics mode gives real pixel data, PNG compression and decoding.
 */
package jp.oblato.android.photo.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.uploader.PostUploadHandler;

/**
 * A photo posted with a filter chosen, as the uploaders prepare it: the file sent is the picked photo with the
 * filter's image work done on it (here the monochrome filter turns an orange photo grey).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilteredPhotoUploadTest {

    @Test
    public void uploadedFileCarriesTheFilter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Color.rgb(200, 100, 0) has clearly unequal channels, so a grey result can only come from
        // the filter.
        photo.eraseColor(Color.rgb(200, 100, 0));
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        File sent = PostUploadHandler.formatImage(app, Uri.fromFile(picked), ImageFilter.FilterId.INKWELL);

        assertNotNull(sent);
        Bitmap result;
        try (FileInputStream in = new FileInputStream(sent)) {
            result = BitmapFactory.decodeStream(in);
        }
        int c = result.getPixel(8, 8);
        // The channels need only agree within 4 levels here, not exactly.
        assertTrue(Math.abs(Color.red(c) - Color.green(c)) <= 4 && Math.abs(Color.green(c) - Color.blue(c)) <= 4);
        // The brightness window rules out a result that is all black or all white.
        assertTrue(Color.red(c) > 60 && Color.red(c) < 220);
    }

    @Test
    public void anUnreadablePhotoIsSharedWithNoOtherApp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.gallery";
        // A second installed package lets the test show that the grant goes to no package other
        // than the app's own.
        shadowOf(app.getPackageManager()).installPackage(other);
        Uri picked = Uri.parse("content://com.example.gallery/photos/1");
        // Every attempt to open this Uri's stream throws SecurityException.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            throw new SecurityException("permission expired");
        });
        List<String> granted = new ArrayList<>();
        // Records each package that the code grants Uri permission to, instead of granting it.
        ContextWrapper context = new ContextWrapper(app) {
            @Override
            public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
                granted.add(toPackage);
            }
        };

        assertNull(PostUploadHandler.formatImage(context, picked, ImageFilter.FilterId.NONE));
        // Exactly one grant is expected, to the app itself; the installed gallery package gets
        // none.
        assertEquals(Collections.singletonList(app.getPackageName()), granted);
    }
}
