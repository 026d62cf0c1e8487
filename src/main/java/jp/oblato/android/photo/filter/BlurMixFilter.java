package jp.oblato.android.photo.filter;

/**
 * ぼかしを使った 4 種混合フィルター
 */
public class BlurMixFilter extends ImageFilter {

    @Override
    protected final void applyFilter(final int[] pixels, final int width, final int height) {
        //レイヤー画像のぼかし素材作成
        final int[] bpx = createBlurredLayer(10f, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pos = y * width + x;
                int orig = pixels[pos];
                int bg_orig = bpx[pos];

                // トーンカーブを適用
                orig = applyToneCurve(orig, -.5f);
                // コントラストを適用
                int nrCont = (orig & 0xFF << 16) >> 16;
                int ngCont = (orig & 0xFF << 8) >> 8;
                int nbCont = orig & 0xFF;
                nrCont = applyContrast(nrCont, 30);
                ngCont = applyContrast(ngCont, 30);
                nbCont = applyContrast(nbCont, 30);
                // レイヤー描画
                int nrLayer = applyHumidity(nrCont, 15);
                int ngLayer = applyHumidity(ngCont, 15);
                int nbLayer = applyHumidity(nbCont, 15);
                // 不透明度を適用
                int orig_nr = applyOpacity(nrLayer, bg_orig);
                int orig_ng = applyOpacity(ngLayer, bg_orig);
                int orig_nb = applyOpacity(nbLayer, bg_orig);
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
