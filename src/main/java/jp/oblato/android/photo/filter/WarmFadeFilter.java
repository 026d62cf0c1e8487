package jp.oblato.android.photo.filter;

/**
 * イエローカラーが乗った淡い印象のフィルター
 */
public class WarmFadeFilter extends ImageFilter {

    @Override
    protected final void applyFilter(final int[] pixels, final int width, final int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = y * width + x;
                int c = pixels[pos];
                // トーンカーブを適用
                c = applyToneCurve(c, -.4f);
                // レイヤー描画
                int nr = (c & 0xFF << 16) >> 16;
                int ng = (c & 0xFF << 8) >> 8;
                int nb = c & 0xFF;
                nr = applyHumidity(nr, 26) * 0xfb / 0xff;
                ng = applyHumidity(ng, 26) * 0xea / 0xff;
                nb = applyHumidity(nb, 26) * 0xd2 / 0xff;
                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
