/*
 * Runs each pixel through desaturate(-.4f), then adjustCurve with 26 per channel. The result is
 * scaled by the same color-balance ratios as SkinToneFilter, 251, 234 and 210 over 255, and
 * written back opaque.
 */
package jp.oblato.android.photo.filter;

/**
 * イエローカラーが乗った淡い印象のフィルター
 */
public class WarmFadeFilter extends ImageFilter {

    @Override
    protected final void applyToPixels(final int width, final int height, final int[] pixels) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = y * width + x;
                int c = pixels[pos];
                // トーンカーブを適用
                c = desaturate(-.4f, c);
                // レイヤー描画
                int nr = (c & 0xFF << 16) >> 16;
                int ng = (c & 0xFF << 8) >> 8;
                int nb = c & 0xFF;
                // The curve result is multiplied before the division, so a 255 ends as 251, 234
                // and 210.
                nr = adjustCurve(nr, 26) * 0xfb / 0xff;
                ng = adjustCurve(ng, 26) * 0xea / 0xff;
                nb = adjustCurve(nb, 26) * 0xd2 / 0xff;
                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
