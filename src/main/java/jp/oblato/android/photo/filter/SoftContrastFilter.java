package jp.oblato.android.photo.filter;

/**
 * ベースのシンプルなフィルター
 */
public class SoftContrastFilter extends ImageFilter {

    @Override
    protected final void applyFilter(final int[] pixels, final int width, final int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = y * width + x;
                int orig = pixels[pos];
                // トーンカーブを適用
                orig = applyToneCurve(orig, .3f);
                // コントラストを適用
                int nr = (orig & 0xFF << 16) >> 16;
                int ng = (orig & 0xFF << 8) >> 8;
                int nb = orig & 0xFF;
                nr = applyContrast(nr, 30);
                ng = applyContrast(ng, 30);
                nb = applyContrast(nb, 30);
                // 湿気を適用
                nr = applyHumidity(nr, 10);
                ng = applyHumidity(ng, 10);
                nb = applyHumidity(nb, 10);

                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
