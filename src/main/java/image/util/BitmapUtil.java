/*
 * Shrinks bitmaps to fit a bounding box and encodes them as JPEG bytes.
 */
package image.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

import fileutil.IoUtils;

public final class BitmapUtil {
    private BitmapUtil() {}

    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    public static Bitmap scaleToFit(Bitmap original, int targetWidth, int targetHeight) {
        // Taking the smaller ratio keeps the aspect ratio and fits both sides. For example,
        // 4000x3000 into 1000x1000 gives min(0.25, 0.333) = 0.25, so the result is 1000x750.
        float scale = Math.min(
                (float) targetWidth / original.getWidth(),
                (float) targetHeight / original.getHeight());
        // An image that already fits is never enlarged. Instead a new immutable copy is returned,
        // converted to RGB_565, which has no alpha channel.
        if (scale >= 1) {
            return original.copy(Bitmap.Config.RGB_565, false);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(
                original,
                0,
                0,
                original.getWidth(),
                original.getHeight(),
                matrix,
                true);
    }


    public static byte[] toJpegBytes(Bitmap resized) {
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // Quality is 80 out of 100. The whole encoded image is held in memory and returned.
            resized.compress(COMPRESS_FORMAT, 80, outputStream);
            return outputStream.toByteArray();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }
}
