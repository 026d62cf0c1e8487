/*
 * Runs every pixel through desaturate(-1f), then a local two-part curve, adjustTone with -20 and
 * adjustCurve with 10 on each channel, and writes it back opaque. No mask is used.
 */
package jp.oblato.android.photo.filter;

public class HighContrastFilter extends ImageFilter {
    
    /**
     * Up to 158 the channel is multiplied by 1.17; above 158 it is multiplied by 0.36 and 128 is
     * added. So 150 gives 175, 158 gives 184, 159 gives 185 and 255 gives 219, and the two parts
     * meet without a jump.
     */
    private static int applyCurve(int c) {
        // トーンカーブ
        if (c <= 158) {
            return (int) (c * 1.17f);
        } else {
            return (int) (c * .36f) + 128;
        }
    }

    @Override
    protected final void applyToPixels(final int width, final int height, int[] pixels) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = y * width + x;
                int c = pixels[pos];

                // トーンカーブを適用
                c = desaturate(-1f, c);
                // R, G, Bのトーンカーブを個別に適用
                int nr = (c & 0xFF << 16) >> 16;
                int ng = (c & 0xFF << 8) >> 8;
                int nb = c & 0xFF;
                nr = applyCurve(nr);
                ng = applyCurve(ng);
                nb = applyCurve(nb);
                // コントラストを適用
                nr = (adjustTone(nr, -20));
                ng = (adjustTone(ng, -20));
                nb = (adjustTone(nb, -20));
                // 湿度
                nr = adjustCurve(nr, 10);
                ng = adjustCurve(ng, 10);
                nb = adjustCurve(nb, 10);

                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
