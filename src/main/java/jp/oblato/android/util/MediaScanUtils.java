/*
 * Connects to the media scanner and hands it the given paths one at a time, with each completion
 * callback starting the next scan. The connection is stored on the client before connect() because
 * the callbacks call it.
 */
package jp.oblato.android.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanUtils {

  public static void scanMediaFiles(Context context, String[] paths, String[] mineType) {
    MediaScanClient client = new MediaScanClient(paths, mineType);
    client.connection = new MediaScannerConnection(context, client);
    client.connection.connect();
  }

  static final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    final String[] paths;
    final String[] mimeTypes;

    int index;
    MediaScannerConnection connection;

    MediaScanClient(String[] paths, String[] mimeTypes) {
      this.paths = paths;
      this.mimeTypes = mimeTypes;
    }

    // scans the files one after another and disconnects after the last one
    final void scanNext() {
      // With an empty path array, the first callback disconnects at once.
      if (index >= paths.length) {
        connection.disconnect();
        return;
      }
      // When given, mime types are read at the same index as paths; null lets the scanner work out
      // the type.
      String mimeType = mimeTypes != null ? mimeTypes[index] : null;
      connection.scanFile(paths[index], mimeType);
      index++;
    }

    @Override
    public final void onMediaScannerConnected() {
      scanNext();
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
      scanNext();
    }
  }
}
