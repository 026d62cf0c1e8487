/*
 * Downloads an image from a URL and returns it scaled to fit a 48dp square for use as a shortcut
 * icon. Resources must be injected through setApplicationResources before loadBitmap is called,
 * because the dp-to-pixel conversion reads them.
 */
package jp.oblato.android.shortcut;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.inject.Inject;

import jp.oblato.android.util.DimensionUtils;

import image.util.BitmapUtil;
import fileutil.IoUtils;

import fensator.commons.exception.IORuntimeException;

public class ShortcutIconLoader {
    @SuppressWarnings("resource")
    public final Bitmap loadBitmap(URL url) {
        Bitmap bitmap = null;
        Bitmap result = null;
        InputStream stream = null;
        try {
            stream = url.openStream();
            result = BitmapFactory.decodeStream(stream, null, null);
            bitmap = BitmapUtil.scaleToFit(result,
                    DimensionUtils.dpToPx(resources, 48),
                    DimensionUtils.dpToPx(resources, 48));
        } catch (IOException e) {
            // An IOException from opening or reading the stream is rethrown unchecked, so callers
            // get no checked exception.
            throw new IORuntimeException(e);
        } finally {
            // 縮小前のビットマップは解放する
            if (result != null && !result.isRecycled()) {
                result.recycle();
            }
            // This runs in finally, so the stream is closed on both success and failure.
            IoUtils.close(stream);
        }
        return bitmap;
    }

    private Resources resources;

    @Inject void setApplicationResources(Resources resources) {
        this.resources = resources;
    }
}
