/*
 * Wraps one ImageViewLoader made from the injected Context and forwards every load to it; Request,
 * displayImage and loadBackground only choose options before forwarding.
 */
package jp.oblato.android.util;

import android.content.Context;
import android.widget.ImageView;

import javax.inject.Inject;

/**
 * コミュニティの画面で使う画像の読み込み。読み込みそのものは {@link ImageViewLoader} が行う。
 */
public class ImageLoader2 {

    private final ImageViewLoader mLoader;

    @Inject
    public ImageLoader2(final Context context) {
        mLoader = new ImageViewLoader(context);
    }

    /**
     * 1 件の読み込みの設定。placeholderResId が 0 なら読み込み中の画像なし。
     */
    public final class Request {
        public int placeholderResId;

        public void load(final ImageView imageView, final String url) {
            // Each load builds a fresh DisplayOptions from the shared loader, so changing
            // placeholderResId later affects only later loads.
            final ImageViewLoader.DisplayOptions options = mLoader.new DisplayOptions();
            options.setPlaceholderResId(placeholderResId);
            options.load(imageView, url);
        }
    }

    public final Request newRequest() {
        return new Request();
    }

    public final ImageViewLoader getLoader() {
        return mLoader;
    }

    public final void load(final ImageView imageView, final String url) {
        mLoader.load(imageView, url);
    }

    /**
     * @param animate GIF などを動かすか
     */
    public final void displayImage(final ImageView imageView, final String url, final boolean animate) {
        // A null scale type here, against CENTER_CROP in loadBackground, is the only difference
        // between the two.
        mLoader.loadWithOptions(imageView, url, null, animate);
    }

    /**
     * 背景画像として、ビューいっぱいに切り抜いて表示する。
     */
    public final void loadBackground(final ImageView imageView, final String url, final boolean animate) {
        mLoader.loadWithOptions(imageView, url, ImageView.ScaleType.CENTER_CROP, animate);
    }
}
