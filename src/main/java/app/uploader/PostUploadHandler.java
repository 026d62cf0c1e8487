/*
 * Defines the common contract of the upload handlers, which each type of queued post implements:
 * the upload itself, a summary pair for display, and title and icon resources. It also provides
 * the shared image step. decodeAndFormat decodes a scaled bitmap from a content URI or a bare
 * path, retries once after granting itself read permission when access is refused, and encodes the
 * bitmap into a new file at quality 90. For JPEG sources it copies the original Exif data, then
 * recycles the bitmap. It returns the file, or null on handled failures; the caller owns the
 * returned file and must delete it, as CommentUploadHandler does.
 */
package app.uploader;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import fileutil.FileHasher;
import jp.oblato.android.LogException;
import jp.oblato.android.common.utils.ExifUtils;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.util.ImageUtil;

/**
 * Class for handling upload of different type of {@link jp.oblato.android.uploader.entity.BasePostItem}.
 */
public abstract class PostUploadHandler {
    private static final String logTag = PostUploadHandler.class.getCanonicalName();
    /**
     * Format and bitmap config that formatImage passes to decodeAndFormat.
     */
    protected static final Bitmap.CompressFormat defaultFormat = Bitmap.CompressFormat.JPEG;
    protected static final Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;

    /**
     * Hook that does nothing by default; subclasses may override it.
     */
    public void onPrepare() {}

    /**
     * Returns an integer status; CommentUploadHandler uses 1 for posted, 2 for network, server or
     * response errors, and 0 for other failures.
     */
    public abstract int doUpload(QueuedUploaderService service, BasePostItem queuedItem, UploadProgressListener params);

    public abstract Pair<CharSequence, CharSequence> getSummary(Resources res, BasePostItem queuedItem, boolean isFailed);

    public abstract int getTitleRes();

    public abstract int getIconRes();

    protected static File decodeAndFormat(Context context, Uri bitmapUri, int maxWidth, int maxHeight, ImageFilter.FilterId filterId, Bitmap.Config decodeConfig, Bitmap.CompressFormat compressFormat) {

            // Thrown before the try block, so a null context is neither recorded nor followed by
            // cleanup.
            if (context == null) {
                throw new IllegalArgumentException("context parameter must not be null");
            }

            File formattedFile = null;
            Bitmap bitmap = null;

            try {
                ContentResolver resolver = context.getContentResolver();
                // Open the passed uri and decode it in a bitmap
                try {
                    // case of content uri (trying to open through content provider)
                    if (bitmapUri.getScheme() != null) {
                        bitmap = ImageUtil.decodeScaledBitmap(resolver, bitmapUri, maxWidth, maxHeight, filterId, decodeConfig, 10);
                    }
                    // case of raw file path
                    else {
                        bitmap = ImageUtil.decodeScaledBitmap(resolver, Uri.parse("file://" + bitmapUri), maxWidth, maxHeight, filterId, decodeConfig, 10);
                    }
                } catch (SecurityException se) {
                    // On a refused read, the error is logged and recorded, read permission on the
                    // URI is granted to this app's own package, and the same decode is tried
                    // exactly once more.
                    Log.e(logTag, "Failed to format image " + bitmapUri, se);
                    FirebaseCrashlytics.getInstance().recordException(new LogException("SecurityException: bitmapUri = " + bitmapUri + " securityException = " + se.getMessage()));

                    // Grant read access to the uri to this app only, which decodes it, then retry
                    context.grantUriPermission(context.getPackageName(), bitmapUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Any SecurityException, IOException or OutOfMemoryError from the retry ends
                    // the call with null.
                    try {
                        // case of content uri (trying to open through content provider)
                        if (bitmapUri.getScheme() != null) {
                            bitmap = ImageUtil.decodeScaledBitmap(resolver, bitmapUri, maxWidth, maxHeight, filterId, decodeConfig, 10);
                        }
                        // case of raw file path
                        else {
                            bitmap = ImageUtil.decodeScaledBitmap(resolver, Uri.parse("file://" + bitmapUri), maxWidth, maxHeight, filterId, decodeConfig, 10);
                        }
                    } catch (SecurityException | IOException | OutOfMemoryError oome) {
                        Log.e(logTag, "Failed to format image " + bitmapUri, oome);
                        FirebaseCrashlytics.getInstance().recordException(oome);
                        FirebaseCrashlytics.getInstance().recordException(new LogException("error bitmap uri = " + bitmapUri));
                        return null;
                    }

                } catch (IOException ioe) {
                    // An I/O failure or lack of memory on the first decode returns null without a
                    // retry.
                    Log.e(logTag, "Failed to format image " + bitmapUri, ioe);
                    FirebaseCrashlytics.getInstance().recordException(new LogException("error bitmap uri = " + bitmapUri));
                    return null;
                } catch (OutOfMemoryError oome) {
                    Log.e(logTag, "Failed to format image " + bitmapUri + " ; not enough memory (retried 10 times)", oome);
                    FirebaseCrashlytics.getInstance().recordException(new LogException("error bitmap uri = " + bitmapUri));
                    return null;
                }

                // A null bitmap, or one already recycled, counts as a failure and takes the else
                // branch.
                if (bitmap != null && !bitmap.isRecycled()) {

                    // The bitmap is encoded into a new file in the requested format at quality 90.
                    try {
                        // Encode it into a file.
                        formattedFile = ImageUtil.saveBitmapToFile(context, bitmap, compressFormat, 90);

                        // A null file from the encoder is handled like a decode failure: the
                        // bitmap is recycled and null is returned.
                        if(formattedFile!= null) {

                            // Exif data is copied only when the source MIME type is image/jpeg. If
                            // the path lookup fails, the error is only recorded and originalPath
                            // stays null, so the copy is skipped but the file is still returned.
                            if (("image/jpeg").equals(FileHasher.getMimeType(resolver, bitmapUri))) {
                                // copy original Exif to the new file
                                String originalPath = null;
                                try {
                                    originalPath = FileHasher.getFilePath(resolver, bitmapUri);
                                } catch (IllegalStateException e) {
                                    FirebaseCrashlytics.getInstance().recordException(new LogException("IllegalState: bitmapUri = " + bitmapUri + " e = " + e.getMessage()));
                                } catch (CursorIndexOutOfBoundsException e) {
                                    FirebaseCrashlytics.getInstance().recordException(new LogException("cursorIndexOutOfBounds: bitmapUri = " + bitmapUri + " e = " + e.getMessage()));
                                }
                                String formattedPath = formattedFile.getAbsolutePath();
                                // The flag is true only when no filter is applied, and it is
                                // passed on to the Exif copy.
                                boolean resetOrientation = filterId == ImageFilter.FilterId.NONE;
                                if (originalPath != null) {
                                    try {
                                        // A missing original file is recorded and ignored; the
                                        // formatted file is still returned.
                                        ExifUtils.copyExif(originalPath, 1, formattedPath, resetOrientation);
                                    } catch (FileNotFoundException exc) {
                                        FirebaseCrashlytics.getInstance().recordException(new LogException("FileNotFound: failed to copy exif. originalPath = " + originalPath));
                                    }
                                }
                            }

                            // Clean up.
                            bitmap.recycle();
                            // The bitmap is released before returning, so only the file remains
                            // and the caller must delete it.
                            return formattedFile;
                        } else {
                            // clean up
                            bitmap.recycle();
                            FirebaseCrashlytics.getInstance().recordException(new LogException("error bitmap uri = " + bitmapUri));
                            return null;
                        }
                    } catch (IOException io) {
                        // An IOException from encoding or from the Exif copy recycles the bitmap,
                        // deletes formattedFile and returns null.
                        FirebaseCrashlytics.getInstance().recordException(new LogException("IO Error: bitmapUri = " + bitmapUri));
                        Log.e(logTag, "Error trying to copy the Exif data to the formatted image : " + io);
                        bitmap.recycle();
                        formattedFile.delete();
                        FirebaseCrashlytics.getInstance().recordException(new LogException("error bitmap uri = " + bitmapUri));
                        return null;
                    }
                } else {
                    // The bitmap is recycled only if it exists, because this branch also covers a
                    // null decode result.
                    Log.e(logTag, "Failed to format image " + bitmapUri);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    FirebaseCrashlytics.getInstance().recordException(new LogException("error bitmap uri = " + bitmapUri));
                    return null;
                }
            } catch (Throwable t) {
                // Release what was created so far before propagating the error
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (formattedFile != null) {
                    formattedFile.delete();
                }
                FirebaseCrashlytics.getInstance().recordException(new LogException("error bitmap uri = " + bitmapUri));
                // Anything not handled above, for example the NullPointerException a null
                // bitmapUri raises at getScheme, is rethrown to the caller after cleanup.
                throw t;
            }
        }

    public static File formatImage(Context context, Uri bitmapUri, ImageFilter.FilterId filterId) {
        // Both bounds are 1024, and the image is encoded as JPEG from an ARGB_8888 bitmap.
        return decodeAndFormat(context, bitmapUri, 1024, 1024, filterId, defaultConfig, defaultFormat);
    }
}
