/*
 * Rejects every partial image, so incomplete or corrupt decodes fail with an exception.
 */
package compat;

import android.graphics.ImageDecoder;

final class NoOpPartialImageListener implements ImageDecoder.OnPartialImageListener {
    @Override
    public final boolean onPartialImage(ImageDecoder.DecodeException e) {
        return false;
    }
}
