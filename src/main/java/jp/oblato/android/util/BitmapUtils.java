package jp.oblato.android.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uri の画像の読み込みと縮小.
 */
public final class BitmapUtils {

    private BitmapUtils() {
        // do nothing
    }

    /**
     * @return 画像として読める場合 true. 読めない、または画像でない場合は false
     */
    public static boolean isSupportedImage(final ContentResolver resolver, final Uri uri) {
        try {
            final BitmapFactory.Options bounds = readBounds(resolver, uri);
            return bounds.outWidth > 0 && bounds.outHeight > 0;
        } catch (final IOException e) {
            return false;
        }
    }

    /**
     * The image's size scaled down to fit in maxSize × maxSize, keeping its aspect ratio. An image
     * already that small keeps its size. Example: 4000×3000 with 400 gives 400×300.
     *
     * @throws IOException 読めない場合
     */
    public static Point getScaledSize(final int maxSize, final ContentResolver resolver, final Uri uri)
            throws IOException {
        final BitmapFactory.Options bounds = readBounds(resolver, uri);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        final int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= maxSize) {
            return new Point(bounds.outWidth, bounds.outHeight);
        }
        final float scale = (float) maxSize / longer;
        return new Point(Math.max(1, Math.round(bounds.outWidth * scale)),
                Math.max(1, Math.round(bounds.outHeight * scale)));
    }

    /**
     * Same as {@link #getScaledSize(int, ContentResolver, Uri)}.
     */
    public static Point calculateResolution(final int maxSize, final ContentResolver resolver, final Uri uri)
            throws IOException {
        return getScaledSize(maxSize, resolver, uri);
    }

    /**
     * Decodes the image at width × height. It is subsampled while decoding, so a large photo does
     * not have to fit in memory at full size.
     *
     * @throws IOException 読めない場合
     */
    public static Bitmap decodeBitmap(final ContentResolver resolver, final Uri uri, final int width,
            final int height) throws IOException {
        final BitmapFactory.Options bounds = readBounds(resolver, uri);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
        final Bitmap sampled;
        try (InputStream in = open(resolver, uri)) {
            sampled = BitmapFactory.decodeStream(in, null, options);
        }
        if (sampled == null) {
            throw new IOException("cannot decode " + uri);
        }
        if (sampled.getWidth() == width && sampled.getHeight() == height) {
            return sampled;
        }
        final Bitmap scaled = Bitmap.createScaledBitmap(sampled, width, height, true);
        if (scaled != sampled) {
            sampled.recycle();
        }
        return scaled;
    }

    /**
     * The image cropped from its centre to width × height.
     *
     * @throws IOException 読めない場合
     */
    public static Bitmap loadThumbnail(final ContentResolver resolver, final Uri uri, final int width,
            final int height) throws IOException {
        final BitmapFactory.Options bounds = readBounds(resolver, uri);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Subsampling keeps the shorter side at least as long as the thumbnail's.
        final int shorter = Math.min(bounds.outWidth, bounds.outHeight);
        options.inSampleSize = sampleSize(shorter, shorter, Math.max(width, height), Math.max(width, height));
        final Bitmap sampled;
        try (InputStream in = open(resolver, uri)) {
            sampled = BitmapFactory.decodeStream(in, null, options);
        }
        if (sampled == null) {
            throw new IOException("cannot decode " + uri);
        }
        return ThumbnailUtils.extractThumbnail(sampled, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * The bitmap scaled to size × size. The source is left as it is.
     */
    public static Bitmap resize(final Bitmap source, final int size) {
        return Bitmap.createScaledBitmap(source, size, size, true);
    }

    private static BitmapFactory.Options readBounds(final ContentResolver resolver, final Uri uri)
            throws IOException {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(resolver, uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        return bounds;
    }

    private static InputStream open(final ContentResolver resolver, final Uri uri) throws IOException {
        final InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }

    /**
     * The largest power of two that keeps the decoded image at least width × height.
     */
    private static int sampleSize(final int sourceWidth, final int sourceHeight, final int width, final int height) {
        int sample = 1;
        while (sourceWidth / (sample * 2) >= width && sourceHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
