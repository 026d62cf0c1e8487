package jp.oblato.android.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashSet;

class ImageLoader$1 implements Runnable {

    final ImageLoader loader;
    final HashSet targets;
    final String url;
    final Bitmap bitmap;
    final int status;

    ImageLoader$1(ImageLoader loader, HashSet targets, String url, Bitmap bitmap, int status) {
        this.loader = loader;
        this.targets = targets;
        this.url = url;
        this.bitmap = bitmap;
        this.status = status;
    }

    @Override
    public void run() {
        for (ImageLoader.ImageTarget target : (HashSet<ImageLoader.ImageTarget>) targets) {
            ImageView view = target.view;
            if (target.url.equals(url)) {
                view.setImageBitmap(bitmap);
            }
            // 408: HTTP request timeout
            if (status == 408 && target.url.equals(url)) {
                view.setScaleType(ImageView.ScaleType.CENTER);
            }
        }
    }
}
