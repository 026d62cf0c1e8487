package jp.oblato.android.photo.filter;

public class LowContrastFilter extends ImageFilter {

    @Override
    protected final void applyFilter(final int[] pixels, final int w, final int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int pos = y * w + x;
                final int orig = pixels[pos];

                // トーンカーブを適用
                int c = applyToneCurve(orig, 0.5f);
                // コントラストを適用
                int nr = (c & 0xFF << 16) >> 16;
                int ng = (c & 0xFF << 8) >> 8;
                int nb = c & 0xFF;
                nr = applyContrast(nr, 20);
                ng = applyContrast(ng, 20);
                nb = applyContrast(nb, 20);
                // 湿度
                nr = applyHumidity(nr, 5);
                ng = applyHumidity(ng, 5);
                nb = applyHumidity(nb, 5);
                
                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
