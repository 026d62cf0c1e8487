/*
 * Copies selected EXIF metadata from one image file to another using androidx ExifInterface.
 * copyExif opens both files and copies the basic and GPS tag groups through copyTags, plus the
 * shooting group when asked. It then sets the orientation and saves dest in place.
 */
package jp.oblato.android.common.utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class ExifUtils {
    /**
     * Date/time, make and model; copied on every call.
     */
    private static final List<String> BASIC_EXIF_TAGS = Arrays.asList(
            androidx.exifinterface.media.ExifInterface.TAG_DATETIME,
            androidx.exifinterface.media.ExifInterface.TAG_MAKE,
            androidx.exifinterface.media.ExifInterface.TAG_MODEL);
    /**
     * Exposure settings; copied only when includeShootingTag is true.
     */
    private static final List<String> SHOOTING_EXIF_TAGS = Arrays.asList(
            androidx.exifinterface.media.ExifInterface.TAG_F_NUMBER,
            androidx.exifinterface.media.ExifInterface.TAG_EXPOSURE_TIME,
            androidx.exifinterface.media.ExifInterface.TAG_FLASH,
            androidx.exifinterface.media.ExifInterface.TAG_FOCAL_LENGTH,
            androidx.exifinterface.media.ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY,
            androidx.exifinterface.media.ExifInterface.TAG_WHITE_BALANCE);
    private static final List<String> GPS_EXIF_TAGS = Arrays.asList(
            androidx.exifinterface.media.ExifInterface.TAG_GPS_ALTITUDE,
            androidx.exifinterface.media.ExifInterface.TAG_GPS_ALTITUDE_REF,
            androidx.exifinterface.media.ExifInterface.TAG_GPS_LATITUDE,
            androidx.exifinterface.media.ExifInterface.TAG_GPS_LATITUDE_REF,
            androidx.exifinterface.media.ExifInterface.TAG_GPS_LONGITUDE,
            androidx.exifinterface.media.ExifInterface.TAG_GPS_LONGITUDE_REF,
            androidx.exifinterface.media.ExifInterface.TAG_GPS_PROCESSING_METHOD,
            androidx.exifinterface.media.ExifInterface.TAG_GPS_DATESTAMP,
            androidx.exifinterface.media.ExifInterface.TAG_GPS_TIMESTAMP);

    private ExifUtils() {
    }

    private static void copyTags(androidx.exifinterface.media.ExifInterface src, androidx.exifinterface.media.ExifInterface dest, List<String> tags) {
        for (String tag : tags) {
            final String value = src.getAttribute(tag);
            // Tags missing from src are skipped, so dest keeps any value it already had for them
            // instead of having it cleared.
            if (value != null) {
                dest.setAttribute(tag, value);
            }
        }
    }

    public static void copyExif(
        String src, int orientation, String dest, boolean includeShootingTag
    ) throws IOException {
        // dest is checked before any file is opened; src is passed unchecked to the ExifInterface
        // constructor.
        if (dest == null) {
            throw new IllegalArgumentException();
        }
        final androidx.exifinterface.media.ExifInterface srcExif = new androidx.exifinterface.media.ExifInterface(src);
        final androidx.exifinterface.media.ExifInterface destExif = new androidx.exifinterface.media.ExifInterface(dest);

        copyTags(srcExif, destExif, BASIC_EXIF_TAGS);
        if (includeShootingTag) {
            copyTags(srcExif, destExif, SHOOTING_EXIF_TAGS);
        }
        copyTags(srcExif, destExif, GPS_EXIF_TAGS);

        // Orientation comes from the caller, never from src; for example, 6 is stored as the
        // string "6".
        destExif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        // Attributes set above live only in memory until this call rewrites dest, and this call
        // can throw IOException.
        destExif.saveAttributes();
    }
}
