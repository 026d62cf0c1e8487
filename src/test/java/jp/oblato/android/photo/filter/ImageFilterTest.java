/*
 * Checks ImageFilter.apply on solid-colour bitmaps. A mutable bitmap given to INKWELL comes back
 * as the same object, with full alpha and equal grey channels. An immutable one given to LOMO
 * comes back as a new bitmap that is warmer in the centre and darker at the corner, and the source
 * stays unchanged.
 */
package jp.oblato.android.photo.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain platform Application class is used instead of the one the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageFilterTest {

    private static final int SIZE = 8;

    @Test
    public void monochromeTurnsColourGreyInPlace() {
        Bitmap source = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 100, 0));

        Bitmap result = ImageFilter.apply(source, ImageFilter.FilterId.INKWELL);

        assertSame(source, result);
        int c = result.getPixel(3, 5);
        assertEquals(255, Color.alpha(c));
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.green(c), Color.blue(c));
        // The channels must match exactly. Orange 200,100,0 must map to a grey strictly between
        // 100 and 200.
        assertTrue(Color.red(c) > 100 && Color.red(c) < 200);
    }

    @Test
    public void toycamWarmsCentreAndDarkensCornersOnACopy() {
        int[] grey = new int[SIZE * SIZE];
        Arrays.fill(grey, Color.rgb(120, 120, 120));
        // createBitmap from an int array gives an immutable bitmap, as the next line asserts, so
        // apply can only change pixels on a copy.
        Bitmap source = Bitmap.createBitmap(grey, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        assertFalse(source.isMutable());

        Bitmap result = ImageFilter.apply(source, ImageFilter.FilterId.LOMO);

        assertNotSame(source, result);
        int centre = result.getPixel(SIZE / 2, SIZE / 2);
        int corner = result.getPixel(0, 0);
        assertTrue(Color.red(centre) > 120);
        assertTrue(Color.blue(centre) < 120);
        assertTrue(Color.red(corner) < Color.red(centre));
        // The source corner keeps its original grey, so the changes went to the copy.
        assertEquals(Color.rgb(120, 120, 120), source.getPixel(0, 0));
    }
}
