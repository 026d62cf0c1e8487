/*
 * Shifts each channel of every pixel by fixed per-channel rules, then scales it by a mask value
 * from createVignetteMask(6f) over 255. It then passes the channel to screenBlend with that same
 * mask value. Here the scaling comes before the blend. The mask array is indexed like pixels.
 */
package jp.oblato.android.photo.filter;

public class ColorBoostFilter extends ImageFilter {

    @Override
    protected final void applyToPixels(final int width, final int height, final int[] pixels) {
        // レイヤー画像のぼかし素材作成
        final int[] bpx = createVignetteMask(6f, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = y * width + x;
                int c = pixels[pos];
                int bg_orig = bpx[pos];
                // レイヤー描画
                int nr = (c & 0xFF << 16) >> 16;
                int ng = (c & 0xFF << 8) >> 8;
                int nb = c & 0xFF;
                // R、G、Bを個別に調整
                if (nr < 180) {
                    nr += 20;
                } else {
                    nr = 200;
                }
                // Green below 33 becomes 27 and above 214 becomes 222; otherwise it gains 5. So 32
                // becomes 27 and 33 becomes 38.
                if (ng < 33) {
                    ng = 27;
                } else if (ng > 214) {
                    ng = 222;
                } else {
                    ng += 5;
                }
                // Blue above 204 becomes 195, and 6 to 204 lose 5. Values from 0 to 5 are left as
                // they are, so the result never drops below 0.
                if (nb > 204) {
                    nb = 195;
                } else if (nb > 5) {
                    nb -= 5;
                }
                // レイヤーとフィルタの透過を調整
                nr = nr * bg_orig / 255;
                ng = ng * bg_orig / 255;
                nb = nb * bg_orig / 255;
                // 不透明度を適用
                nr = screenBlend(nr, bg_orig);
                ng = screenBlend(ng, bg_orig);
                nb = screenBlend(nb, bg_orig);

                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
