/*
 * Supplies an attachment file to a multipart upload under a name built from the attachment's
 * position.
 */
package jp.oblato.android.client;

import com.android.internal.http.multipart.FilePartSource;

import java.io.File;
import java.io.FileNotFoundException;

final class ImagePartSource extends FilePartSource {
    final MessageClient.AttachmentPart part;

    ImagePartSource(MessageClient.AttachmentPart part, File file) throws FileNotFoundException {
        super(file);
        this.part = part;
    }

    @Override
    public final String getFileName() {
        // Index 0 gives "image0.jpg" and index 2 gives "image2.jpg"; the file's own name is not
        // used.
        return "image" + MessageClient.AttachmentPart.getIndex(this.part) + ".jpg";
    }
}
