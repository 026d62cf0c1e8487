/*
 * Decodes images from content URIs into size-bounded bitmaps, saves bitmaps to temporary files in
 * the external cache, and tells whether a URI holds a JPEG or PNG image. decodeScaledBitmap reads
 * the bounds first and picks a sample size from the target box. It then decodes, filters, scales
 * and rotates, retrying with smaller settings after OutOfMemoryError. convertToFileUri and
 * saveBitmapToFile share createTempImageFile and return null on failure instead of throwing. The
 * format checks all go through matchesFormat, which uses the resolver's MIME type first, then the
 * file name, then the decoded header.
 */
package jp.oblato.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import app.compat.StorageCompat;
import fileutil.FileHasher;
import fileutil.IoUtils;
import jp.oblato.android.photo.filter.ImageFilter;

public class ImageUtil {

    /**
     * Accepted MIME types, compared case-insensitively by isImageMimeType and matchesFormat.
     */
    private static final String[] MIME_TYPES = {
            "image/jpeg", "image/png"
    };
    /**
     * Extensions are listed without the dot; matchesFormat prepends it and compares both sides in
     * upper case.
     */
    private static final String[] EXTENSIONS = {
            "JPEG", "JPG", "PNG"
    };
    private static final String[] JPEG_MIME_TYPES = {
            "image/jpeg"
    };
    private static final String[] JPEG_EXTENSIONS = {
            "JPEG", "JPG"
    };
    private static final CompressFormat JPEG_COMPRESS_FORMAT = CompressFormat.JPEG;

    /**
     * Returns a bitmap that fits inside width by height once the media store's orientation is
     * applied, with the filter run first. It returns null for a null resolver or URI, an
     * unreadable header or a failed decode. retry is the number of extra attempts after
     * OutOfMemoryError, so 0 allows exactly one decode. width and height must be positive, as the
     * source size is divided by them.
     */
    public static Bitmap decodeScaledBitmap(final ContentResolver contentResolver, final Uri uri, final int width,
            final int height, final ImageFilter.FilterId filterId, Config config, int retry) throws IOException {

        if (null == contentResolver || null == uri) {
            return null;
        }
        InputStream inputStream = null;

        try {
            final Options options = new Options();

            inputStream = contentResolver.openInputStream(uri);
            // The mark lets the same stream be rewound for the real decode after the bounds pass;
            // where marking is unsupported the loop reopens the URI instead.
            inputStream.mark(Integer.MAX_VALUE);

            // Get image size only
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);

            // Get image orientation
            int orientation = -1;
            // Orientation stays -1 when the URI has no media-store row or no orientation column,
            // and such images are neither swapped nor rotated.
            try (Cursor cursor = Media.query(contentResolver, uri, new String[] { Media.ORIENTATION, })) {
                if ((null != cursor) && cursor.moveToFirst()) {
                    try {
                        final int idx = cursor.getColumnIndexOrThrow(Media.ORIENTATION);
                        orientation = cursor.getInt(idx);
                    }
                    catch (final IllegalArgumentException iae) {
                        // nop
                    }
                }
            }

            // Get image size
            final int mw = options.outWidth;
            final int mh = options.outHeight;

            if (mw <= 0 || mh <= 0) {
                return null;
            }
            final int rw, rh;
            // scaleAndRotate scales before it rotates, so for a quarter turn the box is swapped: a
            // 1000x500 target becomes 500x1000 before rotation and ends as 1000x500.
            if (orientation == 90 || orientation == 270) {
                // Swap x and y if orientation is 90 or 270
                rw = height;
                rh = width;
            } else {
                rw = width;
                rh = height;
            }

            // Example: a 4000x3000 image into a 1000x1000 box gives max(4.0, 3.0) = 4. The
            // fraction is truncated, so the decoded size can still exceed the box, and
            // scaleAndRotate shrinks the rest.
            final int sample = (int) Math.max((double) mw / rw, (double) mh / rh);

            options.inJustDecodeBounds = false;

            // Below 2 the sample size keeps its default, so the image decodes at full resolution.
            if (1 < sample) {
                options.inSampleSize = sample;
            }
            options.inPreferredConfig = config;
            options.inPurgeable = true;
            options.inInputShareable = true;

            // Decode
            Bitmap decodedBitmap = null;

            boolean doRetry = true;

            while (doRetry) {
                try {

                    // Frees the partial result of an earlier attempt before trying again.
                    if (null != decodedBitmap) {
                        decodedBitmap.recycle();
                        decodedBitmap = null;
                    }

                    // Every decode needs a rewind, the first included, because the bounds pass has
                    // already consumed the stream.
                    if (inputStream.markSupported()) {
                        inputStream.reset();
                    } else {
                        inputStream.close();
                        inputStream = contentResolver.openInputStream(uri);
                    }

                    decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);

                    if (null == decodedBitmap) {
                        return null;
                    }
                    Bitmap filteredBmp = ImageFilter.apply(decodedBitmap, filterId);

                    // The filter and the scaler can return their input unchanged, so the old
                    // bitmap is recycled only when a new one was made; recycling the returned
                    // bitmap would destroy the result.
                    if (decodedBitmap != filteredBmp) {
                        decodedBitmap.recycle();
                    }
                    decodedBitmap = filteredBmp;

                    // Scale and rotate bitmap
                    if (0 < orientation) {
                        filteredBmp = scaleAndRotate(filteredBmp, rw, rh, orientation);
                    } else {
                        filteredBmp = scaleAndRotate(filteredBmp, rw, rh, 0);
                    }

                    if (decodedBitmap != filteredBmp) {
                        decodedBitmap.recycle();
                    }

                    decodedBitmap = filteredBmp;

                    doRetry = false;
                } catch (OutOfMemoryError e) {

                    final int inSampleSize = options.inSampleSize;

                    // Example with sample 4 and retry 2: the first failure raises inSampleSize
                    // from 4 to 5, the second to 6, and the third rethrows. RGB_565 is chosen only
                    // once inSampleSize reaches twice the sample. When sample was 1 or less,
                    // inSampleSize is still 0 and the first failure sets it to 1.
                    if (0 <= --retry) {
                        if (Config.RGB_565 != options.inPreferredConfig && inSampleSize >= (2 * sample)) {
                            options.inPreferredConfig = Config.RGB_565;
                        } else {
                            options.inSampleSize = inSampleSize + 1;
                        }
                    } else {
                        throw e;
                    }
                }
            }
            return decodedBitmap;
        } finally {
            if (null != inputStream) {
                inputStream.close();
            }
        }
    }

    /**
     * Shrinks the bitmap to fit maxWidth by maxHeight, keeping its aspect ratio and never
     * enlarging it, then rotates it by orientation degrees. Example: 2000x1000 into 1000x1000
     * gives rate min(0.5, 1.0) = 0.5, so the result is 1000x500. When neither step applies, the
     * same instance is returned, and callers detect this by identity.
     */
    public static Bitmap scaleAndRotate(Bitmap bitmap, int maxWidth, int maxHeight, int orientation) {

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        final Matrix matrix = new Matrix();
        if (width > maxWidth || height > maxHeight) {
            final float rate = Math.min((float) maxWidth / width, (float) maxHeight / height);
            matrix.preScale(rate, rate);
        }
        if (0 != orientation) {
            matrix.postRotate(orientation);
        }
        // An identity matrix means nothing to do, so no new bitmap is allocated.
        if (!matrix.isIdentity()) {
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }

    /**
     * Creates a uniquely named empty file in an image_tmp folder under the external cache
     * directory, making the folder on first use; each failure is logged and returns null.
     */
    public static File createTempImageFile(Context context) {

        final File cacheDir = StorageCompat.getExternalCacheDirectory(context);
        if (null == cacheDir) {
            Log.e("j", "Couldn't retrieve cache directory to store image for upload");
            return null;
        }
        final File tmpDir = new File(cacheDir, "image_tmp");

        if (!tmpDir.exists() && !tmpDir.mkdir()) {
            Log.e("j", "Failed to create directory to store images for upload");
            return null;
        }

        final File tmpFile;
        try {
            tmpFile = File.createTempFile("imgtmp_", ".jpg", tmpDir);
        } catch (IOException e) {
            Log.e("j", "Failed to create temporary image file", e);
            return null;
        }
        if (!tmpFile.exists()) {
            Log.e("j", "Failed to create temporary image file in directory : " + tmpDir);
            return null;
        }
        return tmpFile;
    }

    /**
     * Accepts JPEG and PNG, by MIME type or by file name.
     */
    public static boolean isImageUri(final ContentResolver contentResolver, final Uri fileUri) {
        return matchesFormat(contentResolver, fileUri, ImageUtil.EXTENSIONS, ImageUtil.MIME_TYPES);
    }

    /**
     * A null mimeType gives false, since equalsIgnoreCase never matches null.
     */
    public static boolean isImageMimeType(String mimeType) {

        for (final String type : ImageUtil.MIME_TYPES) {
            if (type.equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isJpegUri(final ContentResolver contentResolver, final Uri fileUri) {
        return matchesFormat(contentResolver, fileUri, ImageUtil.JPEG_EXTENSIONS, ImageUtil.JPEG_MIME_TYPES);
    }

    /**
     * Decodes the whole image, re-encodes it at quality 100 into a temporary file and returns a
     * file-scheme URI to it. It returns null when the data does not decode or saving fails. The
     * decoded bitmap is recycled in every case, and only a failure to open the URI is thrown.
     */
    public static Uri convertToFileUri(Context context, Uri imageUri, CompressFormat compressFormat)
            throws FileNotFoundException {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        Uri fileUri = null;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (null == bitmap) {
                return null;
            }
            final File imageFile = saveBitmapToFile(context, bitmap, compressFormat, 100);
            if (null != imageFile) {
                fileUri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_FILE)
                    .path(imageFile.getPath())
                    .build();
            }
        } finally {
            if (null != bitmap) {
                bitmap.recycle();
            }
            IoUtils.closeQuietly(inputStream);
        }
        return fileUri;
    }

    /**
     * The caller keeps ownership of bitmap, which is only compressed and not recycled. Returns
     * null when no temp file can be made, when compress reports failure, or when writing or
     * closing throws.
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, CompressFormat compressFormat, int quality) {
        final File tmpFile = createTempImageFile(context);
        if (null == tmpFile) {
            return null;
        }
        try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
            if (!bitmap.compress(compressFormat, quality, fos)) {
                return null;
            }
            return tmpFile;
        } catch (FileNotFoundException e) {
            Log.e("j", "Internal error ; created temporary image file not found : " + tmpFile, e);
            return null;
        } catch (IOException e) {
			/* Ignore 'failed to close' */
            return null;
        }
    }

    /**
     * When the resolver gives a MIME type, only that type is compared and the file name is not
     * consulted. Without one, a matching extension is enough. Otherwise the header is decoded to
     * learn the type from the data, and an unopenable URI or undecodable data gives false.
     * Example: a URI with no resolver type named photo.JPG matches JPEG_EXTENSIONS at once.
     */
    public static boolean matchesFormat(final ContentResolver contentResolver, final Uri fileUri,
            final String[] fileExtensions, final String[] mimeTypes) {
        if (null == fileUri) {
            return false;
        }
        String mime = null;
        try {
            mime = contentResolver.getType(fileUri);
        } catch (final IllegalStateException e) {
            // type stays unknown
        }
        InputStream inputStream = null;
        if (null == mime) {
            final String name = FileHasher.getFileName(contentResolver, fileUri);
            if (null != name) {
                final String upperName = name.toUpperCase(Locale.getDefault());
                for (String ext : fileExtensions) {
                    if (upperName.endsWith("." + ext.toUpperCase(Locale.getDefault()))) {
                        return true;
                    }
                }
            }
            // Decode dummy
            final Options options = new Options();
            // Only the header is read, so outMimeType is filled without allocating pixels.
            options.inJustDecodeBounds = true;
            try {
                inputStream = contentResolver.openInputStream(fileUri);
                BitmapFactory.decodeStream(inputStream, null, options);
            } catch (FileNotFoundException e) {
                return false;
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
            mime = options.outMimeType;
            if (null == mime) {
                return false;
            }
        }
        for (String type : mimeTypes) {
            if (mime.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    public static final int ZERO = 0;
}
