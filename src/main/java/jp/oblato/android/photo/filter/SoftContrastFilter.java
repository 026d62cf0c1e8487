/*
 * Runs every pixel through desaturate(.3f), then adjustTone with 30 and adjustCurve with 10 on
 * each channel, and writes it back with alpha 255. It uses no mask and no per-channel offsets.
 */
package jp.oblato.android.photo.filter;

/**
 * ベースのシンプルなフィルター
 */
public class SoftContrastFilter extends ImageFilter {

    @Override
    protected final void applyToPixels(final int width, final int height, final int[] pixels) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = y * width + x;
                int orig = pixels[pos];
                // トーンカーブを適用
                orig = desaturate(.3f, orig);
                // コントラストを適用
                int nr = (orig & 0xFF << 16) >> 16;
                int ng = (orig & 0xFF << 8) >> 8;
                int nb = orig & 0xFF;
                nr = adjustTone(nr, 30);
                ng = adjustTone(ng, 30);
                nb = adjustTone(nb, 30);
                // 湿気を適用
                nr = adjustCurve(nr, 10);
                ng = adjustCurve(ng, 10);
                nb = adjustCurve(nb, 10);

                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
