package jp.oblato.android.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

import jp.oblato.android.util.imagecache.NetworkImageManager;

/**
 * {@link NetworkImageManager} で取得した画像を ImageView に表示するクラス.
 * 画像の設定は、コンストラクタで渡された Handler のスレッドで行う.
 */
public class ImageLoader implements NetworkImageManager.ImageListener {

    private final Handler handler;
    private final NetworkImageManager manager;
    /** URLごとの、画像を待っている表示先 */
    private final HashMap<String, HashSet<ImageTarget>> waiting = new HashMap<>();
    /**
     * One target per view: a view reused for another URL gets its target's url replaced. Views are
     * kept for the loader's lifetime, which is its screen's; lists reuse the same few views.
     */
    private final HashMap<ImageView, ImageTarget> targets = new HashMap<>();
    /** 一時停止中に届いた結果. 再開時に表示する */
    private final HashMap<String, Result> held = new HashMap<>();
    private boolean paused;

    /**
     * The manager keeps its listeners weakly, so the caller must hold this loader for as long as
     * images should arrive.
     *
     * @param handler 画像を設定するスレッドの Handler
     * @param manager 画像の取得元
     */
    public ImageLoader(Handler handler, NetworkImageManager manager) {
        this.handler = handler;
        this.manager = manager;
        manager.addListener(this);
    }

    public final void loadImage(ImageView view, URL url) {
        loadImage(view, url != null ? url.toString() : null, null);
    }

    public final void loadImage(ImageView view, String url) {
        loadImage(view, url, null);
    }

    /**
     * キャッシュにあればすぐに表示し、無ければ取得を依頼する. 表示は取得後に行う.
     * A null url leaves the view as it is.
     *
     * @param view 表示先
     * @param url 画像のURL
     * @param defaultBitmap 取得中に表示する画像. nullの場合はビューの画像のまま
     */
    public final void loadImage(ImageView view, String url, Bitmap defaultBitmap) {
        if (url == null) {
            return;
        }
        final Bitmap cached = manager.getBitmap(url);
        synchronized (this) {
            ImageTarget target = targets.get(view);
            if (target == null) {
                target = new ImageTarget(view);
                targets.put(view, target);
            }
            // An earlier request for this view is now ignored when its image arrives.
            target.url = url;
            if (cached == null) {
                HashSet<ImageTarget> set = waiting.get(url);
                if (set == null) {
                    set = new HashSet<>();
                    waiting.put(url, set);
                }
                set.add(target);
            }
        }
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (defaultBitmap != null) {
            view.setImageBitmap(defaultBitmap);
        }
        manager.request(url);
    }

    public final void display(ImageView view, URL url) {
        loadImage(view, url);
    }

    /**
     * 表示を一時停止する. 停止中に届いた画像は {@link #unpause()} で表示する.
     */
    public final synchronized void pause() {
        paused = true;
    }

    public final void unpause() {
        final HashMap<String, Result> results;
        synchronized (this) {
            paused = false;
            results = new HashMap<>(held);
            held.clear();
        }
        for (java.util.Map.Entry<String, Result> e : results.entrySet()) {
            deliver(e.getKey(), e.getValue().bitmap, e.getValue().status);
        }
    }

    @Override
    public final void onLoaded(String url, Bitmap image, int status) {
        deliver(url, image, status);
    }

    /**
     * A failed image leaves the views as they are; a later loadImage asks again.
     */
    @Override
    public final synchronized void onFailed(String url) {
        waiting.remove(url);
    }

    private void deliver(String url, Bitmap bitmap, int status) {
        final HashSet<ImageTarget> set;
        synchronized (this) {
            if (paused) {
                held.put(url, new Result(bitmap, status));
                return;
            }
            set = waiting.remove(url);
        }
        if (set == null) {
            return;
        }
        handler.post(new DeliverImageTask(this, set, url, bitmap, status));
    }

    /**
     * 表示先のビューと、そのビューに最後に依頼されたURL.
     */
    static final class ImageTarget {
        final ImageView view;
        String url;

        ImageTarget(ImageView view) {
            this.view = view;
        }
    }

    private static final class Result {
        final Bitmap bitmap;
        final int status;

        Result(Bitmap bitmap, int status) {
            this.bitmap = bitmap;
            this.status = status;
        }
    }

    static class DeliverImageTask implements Runnable {

        final ImageLoader loader;
        final HashSet targets;
        final String url;
        final Bitmap bitmap;
        final int status;

        DeliverImageTask(ImageLoader loader, HashSet targets, String url, Bitmap bitmap, int status) {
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
}
