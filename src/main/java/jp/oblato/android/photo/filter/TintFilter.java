/*
 * Scales each channel of every pixel by a fixed ratio with integer division: red by 230/255, green
 * by 240/255 and blue by 215/255.
 */
package jp.oblato.android.photo.filter;

public class TintFilter extends ImageFilter {

    @Override
    protected final void applyToPixels(final int width, final int height, final int[] pixels) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = y * width + x;
                int c = pixels[pos];
                // レイヤー描画
                int nr = (c & 0xFF << 16) >> 16;
                int ng = (c & 0xFF << 8) >> 8;
                int nb = c & 0xFF;
                // カラーバランスのトーンカーブ
                nr = nr * 0xe6 / 0xff;
                ng = ng * 0xf0 / 0xff;
                nb = nb * 0xd7 / 0xff;

                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
