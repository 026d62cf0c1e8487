/*
 * Gives each pixel a toned, curved look, blends it with a per-pixel mask weight and then applies a
 * color-balance tint. The mask comes from createVignetteMask(10f) and is built once per call. It
 * is read at the same index as pixels, so it must hold at least width * height entries. Each
 * channel goes through desaturate, adjustTone with 30 and adjustCurve with 15. It is then passed
 * to screenBlend with the mask value, scaled by that value over 255 and multiplied by fixed
 * ratios.
 */
package jp.oblato.android.photo.filter;

/**
 * ぼかしを使った 4 種混合フィルター
 */
public class BlurMixFilter extends ImageFilter {

    @Override
    protected final void applyToPixels(final int width, final int height, final int[] pixels) {
        //レイヤー画像のぼかし素材作成
        final int[] bpx = createVignetteMask(10f, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = y * width + x;
                int orig = pixels[pos];
                int bg_orig = bpx[pos];

                // トーンカーブを適用
                orig = desaturate(-.5f, orig);
                // コントラストを適用
                int nrCont = (orig & 0xFF << 16) >> 16;
                // Shifts bind tighter than &, so 0xFF << 8 masks the green byte before it is moved
                // down to 0..255. Red above is read the same way with 16.
                int ngCont = (orig & 0xFF << 8) >> 8;
                int nbCont = orig & 0xFF;
                nrCont = adjustTone(nrCont, 30);
                ngCont = adjustTone(ngCont, 30);
                nbCont = adjustTone(nbCont, 30);
                // レイヤー描画
                int nrLayer = adjustCurve(nrCont, 15);
                int ngLayer = adjustCurve(ngCont, 15);
                int nbLayer = adjustCurve(nbCont, 15);
                // 不透明度を適用
                int orig_nr = screenBlend(nrLayer, bg_orig);
                int orig_ng = screenBlend(ngLayer, bg_orig);
                int orig_nb = screenBlend(nbLayer, bg_orig);
                // レイヤー＋元画像
                int nr = orig_nr * bg_orig / 255;
                int ng = orig_ng * bg_orig / 255;
                int nb = orig_nb * bg_orig / 255;
                // カラーバランスのトーンカーブ
                nr = nr * 0xfc / 0xff;
                ng = ng * 0xf3 / 0xff;
                nb = nb * 0xd5 / 0xff;

                pixels[pos] = (0xFF << 24) + (nr << 16) + (ng << 8) + nb;
            }
        }
    }

}
