/*
 * Applies desaturate(0.5f) to every pixel, then adjustTone with 20 and adjustCurve with 5 to each
 * channel. Each pixel is rewritten in place with alpha 255, without a mask and without reading
 * neighbouring pixels.
 */
package jp.oblato.android.photo.filter;

public class LowContrastFilter extends ImageFilter {

    @Override
    protected final void applyToPixels(final int w, final int h, final int[] pixels) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int pos = y * w + x;
                final int orig = pixels[pos];

                // トーンカーブを適用
                int c = desaturate(0.5f, orig);
                // コントラストを適用
                int nr = (c & 0xFF << 16) >> 16;
                // 0xFF << 8 is evaluated before &, so only the green byte survives the mask before
                // the shift.
                int ng = (c & 0xFF << 8) >> 8;
                int nb = c & 0xFF;
                nr = adjustTone(nr, 20);
                ng = adjustTone(ng, 20);
                nb = adjustTone(nb, 20);
                // 湿度
                nr = adjustCurve(nr, 5);
                ng = adjustCurve(ng, 5);
                nb = adjustCurve(nb, 5);
                
                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
