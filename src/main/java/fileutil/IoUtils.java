package fileutil;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing helpers for streams and API clients.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes the target, ignoring null and any IOException.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Same as {@link #closeQuietly(Closeable)}.
     */
    public static void close(final Closeable closeable) {
        closeQuietly(closeable);
    }
}
