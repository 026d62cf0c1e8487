/*
 * Runs each channel through adjustTone with 44, adjustCurve with 20 and a local three-part curve.
 * The channel is then passed to screenBlend with a per-pixel mask value from
 * createVignetteMask(10f) and scaled by that value over 255. Scaling happens after the blend. The
 * mask is read at the same index as pixels, so it needs width * height entries.
 */
package jp.oblato.android.photo.filter;

/**
 * ソフト系フィルター
 */
public class SoftBlurFilter extends ImageFilter {

    /**
     * R, G, Bのトーンカーブを個別に適用
     * @param c cが0〜90の時、0は0に、90は130に変更
     * @return c
     */
    private static int applyCurve(final int c) {
        // Only 0..180 are remapped, and values above 180 are returned unchanged. The first part
        // rises steeply to about 130 and the second climbs gently to about 180. For example, 60
        // gives 86, 150 gives 163 and 200 stays 200.
        if (c <= 90) {
            return (int) (c * (130f / 90f));
        } else if (c <= 180) {
            // 90-180のとき、90は130にcは180に変更
            // 式：((100f/180f)*c)+80
            return (int) (((50f / 90f) * c) + 80);
        }

        return c;
    }

    @Override
    protected final void applyToPixels(final int width, final int height, final int[] pixels) {
        // レイヤー画像のぼかし素材作成
        final int[] bpx = createVignetteMask(10f, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = y * width + x;
                int orig = pixels[pos];
                int bg_orig = bpx[pos];
                
                // コントラストを適用
                int nr = (orig & 0xFF << 16) >> 16;
                int ng = (orig & 0xFF << 8) >> 8;
                int nb = orig & 0xFF;
                nr = adjustTone(nr, 44);
                ng = adjustTone(ng, 44);
                nb = adjustTone(nb, 44);
                // 湿度
                nr = adjustCurve(nr, 20);
                ng = adjustCurve(ng, 20);
                nb = adjustCurve(nb, 20);
                // R, G, Bのトーンカーブを個別に適用
                nr = applyCurve(nr);
                ng = applyCurve(ng);
                nb = applyCurve(nb);
                // 不透明度を適用
                nr = screenBlend(nr, bg_orig);
                ng = screenBlend(ng, bg_orig);
                nb = screenBlend(nb, bg_orig);

                // A mask value of 0 turns the channel to 0, and 255 keeps it as blended.
                nr = nr * bg_orig / 255;
                ng = ng * bg_orig / 255;
                nb = nb * bg_orig / 255;
                
                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
