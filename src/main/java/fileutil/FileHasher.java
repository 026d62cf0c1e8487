package fileutil;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers for uploads: the MD5 digest that names an upload part, copying, and looking up the
 * path, name and type behind a content Uri.
 */
public final class FileHasher {

    private FileHasher() {
    }

    /**
     * MD5 digest of the file's bytes as lower-case hex.
     */
    public static String computeHash(final File file) throws IOException {
        final MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        final InputStream input = new FileInputStream(file);
        try {
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
        } finally {
            IoUtils.closeQuietly(input);
        }
        final StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Same as {@link #computeHash(File)}, but null when the file cannot be read.
     */
    public static String hash(final File file) {
        try {
            return computeHash(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same as {@link #hash(File)}.
     */
    public static String computeChecksum(final File file) {
        return hash(file);
    }

    /**
     * Same as {@link #hash(File)}.
     */
    public static String digest(final File file) {
        return hash(file);
    }

    /**
     * Copies the input to its end into the output. Neither stream is closed.
     */
    public static void copy(final InputStream input, final OutputStream output) throws IOException {
        final byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    /**
     * The MIME type the resolver reports for the Uri, or null.
     */
    public static String getMimeType(final ContentResolver resolver, final Uri uri) {
        return resolver.getType(uri);
    }

    /**
     * The file path of the Uri: the path itself for a file Uri, otherwise the media "_data" column.
     * Throws when the provider has no such row.
     */
    public static String getFilePath(final ContentResolver resolver, final Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        final Cursor cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        } finally {
            cursor.close();
        }
    }

    /**
     * Same as {@link #getFilePath(ContentResolver, Uri)}, but null when the path cannot be found.
     */
    public static String getPathFromUri(final ContentResolver resolver, final Uri uri) {
        try {
            return getFilePath(resolver, uri);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The display name of the Uri, or null.
     */
    public static String getFileName(final ContentResolver resolver, final Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getLastPathSegment();
        }
        final Cursor cursor;
        try {
            cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
        } catch (RuntimeException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
