/*
 * Reads an intent's EXTRA_STREAM as a list of URIs, accepting either a list or a single URI.
 */
package jp.oblato.android.util;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class VoiceFeedRenderer {

    public static ArrayList<Uri> getStreamUris(Intent intent) {
        if (!intent.hasExtra(Intent.EXTRA_STREAM)) {
            // The result is null when the extra is absent, and also when neither the list form nor
            // the single form can be read.
            return null;
        }
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (uris == null) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris = new ArrayList<>();
                uris.add(uri);
            }
        }
        return uris;
    }

}
