/*
 * Loads bitmaps for URLs asynchronously: from the in-memory BitmapCache, then its on-disk storage,
 * and only then from the network through a NetworkImageFetcher that calls back into onFetched.
 * enqueue marks each URL in requested so one already in flight is not queued twice, then runs a
 * TaskProcessor on a pool of four threads. Every outcome ends in notifyListeners, which clears the
 * URL so it can be requested again and reports to a weakly held set of listeners.
 */
package jp.oblato.android.util.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import jp.oblato.android.LogException;

/**
 * 画像を非同期で読み込むクラス.
 * android権限のINTERNETが必要.
 */
public class NetworkImageManager implements NetworkImageFetcher.FetchCallback {

  static final String TAG = NetworkImageManager.class.getSimpleName();
  public final BitmapCache cache;
  /**
   * Keys are weak references, so a listener nobody else holds can disappear without
   * removeListener; all access synchronizes on the map.
   */
  private final WeakHashMap<ImageListener, Boolean> listeners;
  private final NetworkImageFetcher fetcher;
  private final ExecutorService executor;
  private final ConcurrentHashMap<String, Future<?>> pending;
  /**
   * URLs accepted by enqueue and not yet reported; putIfAbsent on it is the duplicate check.
   */
  private final ConcurrentHashMap<String, Boolean> requested;
  private final Context context;

  /**
   * コンストラクタ.
   *
   * @param context アプリケーションコンテキスト
   */
  public NetworkImageManager(Context context) {
    this.context = context;
    requested = new ConcurrentHashMap<String, Boolean>();
    cache = new BitmapCache(context);
    listeners = new WeakHashMap<ImageListener, Boolean>();
    fetcher = new NetworkImageFetcher(this);
    executor = Executors.newFixedThreadPool(4, new ManagerThreadFactory(this));
    pending = new ConcurrentHashMap<String, Future<?>>();
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    // Shuts the pools down if the manager is collected without an explicit shutdown call.
    shutdown();
  }

  /**
   * NetworkImageManagerを停止する.
   */
  public final void shutdown() {
    // Stops this pool, then the fetcher's; the index executor and database are closed only when
    // storage has an index.
    executor.shutdownNow();
    try {
      executor.awaitTermination(5000L, TimeUnit.MILLISECONDS);
    } catch (InterruptedException ex) {
    }
    fetcher.shutdown();
    ImageCacheStorage storage = cache.storage;
    if (storage.index != null) {
      ImageCacheStorage.CacheIndex index = storage.index;
      index.executor.shutdown();
      index.db.database.close();
    }
  }

  /**
   * 指定URLに対応する画像を取得する.
   *
   * @param url 画像のURL
   * @return Bitmap
   */
  public final Bitmap getBitmap(String url) {
    // Reads only the BitmapCache; it neither loads from storage nor starts a download.
    return cache.get(url);
  }

  /**
   * 指定URLにアクセスして画像をキャッシュを突合して無ければネットワークから取得する.
   *
   * @param url 画像のURL
   */
  public final void request(String url) {
    // Always uses forceRetry false, and does nothing while the URL is already requested.
    enqueue(url, false);
  }

  /**
   * ImageListenerを追加する.
   *
   * @param l ImageListener
   */
  public final void addListener(ImageListener l) {
    synchronized (listeners) {
      listeners.put(l, true);
    }
  }

  public final void removeListener(ImageListener l) {
    synchronized (listeners) {
      listeners.remove(l);
    }
  }

  private void notifyListeners(String url, Bitmap bitmap, int statusCode) {
    // Clearing both maps first lets a later enqueue of the same URL start a fresh load.
    pending.remove(url);
    requested.remove(url);
    ArrayList<ImageListener> snapshot;
    synchronized (listeners) {
      // Callbacks run on a copy taken under the lock, so a listener may add or remove listeners
      // while being notified.
      snapshot = new ArrayList<ImageListener>(listeners.keySet());
    }
    for (ImageListener l : snapshot) {
      try {
        // A null bitmap, from a failed download or an undecodable body, goes to onFailed.
        if (bitmap == null) {
          l.onFailed(url);
        } else {
          l.onLoaded(url, bitmap, statusCode);
        }
      } catch (RuntimeException ex) {
        // リスナー内で発生した例外は無視する
      }
    }
  }

  /**
   * 画像取得処理のキューに追加するメソッド
   * @param urlString 画像取得をするURL
   * @param forceRetry リトライ許可/不許可
   * @return キューに追加した場合true
   */
  public final boolean enqueue(String urlString, boolean forceRetry) {
    try {
      // A URL already in flight returns false; a null URL makes ConcurrentHashMap throw
      // NullPointerException, caught below and answered with false.
      if (requested.putIfAbsent(urlString, true) != null) {
        return false;
      }
      TaskProcessor processor = new TaskProcessor(urlString, forceRetry);

      FutureTask<Object> feature = new FutureTask<Object>(processor, null);
      // Recording the Future before execute keeps the task from finishing and removing the entry
      // before it exists.
      pending.put(urlString, feature);
      this.executor.execute(feature);
      if (urlString == null || feature == null) {
        boolean isNullUrl = urlString == null;
        boolean isNullFeature = feature == null;
        Fabric.with(context, new Crashlytics());
        if (Fabric.isInitialized()) {
          String msg = "url is null? : " + isNullUrl + ", feature is null? : " + isNullFeature;
          Crashlytics.logException(new LogException(msg));
        }

      }
      return true;
    } catch (NullPointerException e) {
      Log.e(TAG, "request map is null.");
      return false;
    }
  }

  @Override
  public final void onFetched(String url, NetworkImageFetcher.FetchResult result) {
      Bitmap bitmap = null;
        // Runs on a fetcher thread; an unsuccessful result skips decoding and is reported as a
        // failure.
        if (result.success) {
            byte[] body = result.body;
            // decodeByteArray returns null for bytes that are not an image; then nothing is
            // cached.
            bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
            if (bitmap != null) {
                // 再取得可の結果はストレージに保存しない
                if (!result.retryable) {
                    ImageCacheStorage storage = cache.storage;
                    if (storage.index != null) {
                        String path = storage.save(url, body);
                        // When save returns null no index entry is added.
                        if (path != null) {
                            ImageCacheStorage.CacheEntry entry = new ImageCacheStorage.CacheEntry();
                            entry.key = url;
                            entry.path = path;
                            entry.size = body.length;
                            entry.expires = result.expires;
                            storage.index.addOperation(new ImageCacheStorage.CacheIndex.InsertOperation(entry));
                        }
                    }
                }
                cache.put(url, bitmap);
            }
        }
        // Failures also pass through here, so a failed URL can be enqueued again.
        notifyListeners(url, bitmap, result.statusCode);
    }

  /**
   * キャッシュ内にあるかの確認。
   *
   * @param id キャッシュID
   * @return キャッシュ内にある場合はtrue
   */
  public final boolean isCached(String id) {

    // Checks only the in-memory bitmaps, so an image held only on disk gives false.
    Bitmap map = cache.bitmaps.get(id);

    return map != null;
  }

  /**
   * 画像が読み込まれるまでカレントスレッドをブロックする.
   *
   * @param urlString 画像のURL
   * @param forceRetry リトライ指定
   * @return Bitmap
   */
  public final Bitmap loadBlocking(String urlString, boolean forceRetry) {
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    // Registered before request so a quick result reaches it; forceRetry goes only to this
    // listener, since request always enqueues with false.
    this.addListener(
        new BlockingListener(
            this,
            urlString,
            countDownLatch,
            forceRetry,
            bitmaps));
    // If the URL is already in flight, this call waits on the load already started.
    this.request(urlString);
    try {
      // No timeout; an interrupt returns null.
      countDownLatch.await();
    } catch (InterruptedException e) {
      return null;
    }
    Bitmap bitmap = (bitmaps.size() == 0) ? null : bitmaps.get(0);
    return bitmap;
  }

  /**
   * 画像読み込み結果を受け取るインターフェイス.
   */
  public interface ImageListener {
    /**
     * @param url 読み込み対象のURL
     * @param image Bitmap
     * @param status ステータスコード
     */
    void onLoaded(String url, Bitmap image, int status);
    void onFailed(String url);
  }


  class TaskProcessor implements Runnable {
    private final String url;
    private final boolean retryable;

    /**
     * コンストラクタ.
     *
     * @param url 取得するurl
     */
    public TaskProcessor(String url, boolean retryable) {
      this.url = url;
      this.retryable = retryable;
    }

    @Override
    public void run() {
      // 既にメモリ上にあるか、FSにbitmapとしてキャッシュされている場合、それを返す。
      Bitmap bitmap = cache.get(url);
      if (bitmap == null) {
        bitmap = cache.storage.load(url);
        if (bitmap != null) {
          cache.put(url, bitmap);
        }
      }
      if (bitmap != null) {
        notifyListeners(url, bitmap, HttpURLConnection.HTTP_OK);
        return;
      }
      // A miss in both goes to the network; the URL stays in requested until onFetched notifies.
      fetcher.fetch(url, retryable);
    }
  }
}
