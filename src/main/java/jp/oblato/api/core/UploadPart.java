package jp.oblato.api.core;

import com.android.internal.http.multipart.PartSource;

import java.net.URLConnection;

/**
 * A file part of a JSON-RPC upload, with the content type guessed from its file name.
 */
final class UploadPart {

    private final PartSource source;

    /**
     * The part's source is taken once, here.
     */
    UploadPart(final MixiApiClient.Part part) {
        this.source = part.getSource();
    }

    final PartSource getSource() {
        return this.source;
    }

    /**
     * Falls back to application/octet-stream when the name tells nothing.
     */
    final String getContentType() {
        final String type = this.source != null
                ? URLConnection.guessContentTypeFromName(this.source.getFileName()) : null;
        return type != null ? type : "application/octet-stream";
    }
}
