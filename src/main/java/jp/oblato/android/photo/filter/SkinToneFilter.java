/*
 * Reshapes each channel of every pixel with fixed linear ramps, then adjustCurve with 15, then
 * color-balance ratios of 251, 234 and 210 over 255. Each pixel is written back with alpha 255.
 */
package jp.oblato.android.photo.filter;

public class SkinToneFilter extends ImageFilter {

    @Override
    protected final void applyToPixels(int width, int height, int[] pixels) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = y * width + x;
                int c = pixels[pos];
                // レイヤー描画
                int nr = (c & 0xFF << 16) >> 16;
                int ng = (c & 0xFF << 8) >> 8;
                int nb = c & 0xFF;
                // Red splits at 110: 0 becomes 14, 100 becomes 124, 109 becomes 133, 110 becomes
                // 135 and 255 becomes 251.
                if (nr < 0x6e) {
                    nr = (int) (nr * 1.1f + 14);
                } else {
                    nr = (int) (nr * .8f + 47);
                }

                // Both ramps add an offset, so a 0 in green becomes 29 and a 0 in blue becomes 50.
                ng = (int) (ng * .9f + 29);
                nb = (int) (nb * .8f + 50);

                // 湿度
                nr = adjustCurve(nr, 15);
                ng = adjustCurve(ng, 15);
                nb = adjustCurve(nb, 15);
                // カラーバランスのトーンカーブ
                nr = nr * 0xfb / 0xff;
                ng = ng * 0xea / 0xff;
                nb = nb * 0xd2 / 0xff;

                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
