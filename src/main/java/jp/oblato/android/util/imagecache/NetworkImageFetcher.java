/*
 * Downloads images over HTTP on a pool of three threads and hands each outcome to one callback.
 * fetch submits a DownloadWorker per URL and records its Future in a map keyed by URL, and the
 * worker removes that entry once the callback returns. Each worker fills a FetchResult with the
 * body bytes, the status code, an expiry taken from the Expires header and a retry flag.
 */
package jp.oblato.android.util.imagecache;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import fileutil.IoUtils;
import jp.oblato.util.HttpClients;

/**
 * ネットワーク経由での画像のダウンロードを管理するクラス.
 */
public class NetworkImageFetcher {

  private static final String TAG = NetworkImageFetcher.class.getSimpleName();

  private final FetchCallback listener;
  private final ExecutorService executor;
  /**
   * Shared with every worker; a second fetch of a URL still in flight replaces the earlier Future.
   */
  private final ConcurrentHashMap<String, Future<?>> pending;

  /**
   * コンストラクタ.
   *
   * @param listener 画像取得時のコールバック
   */
  public NetworkImageFetcher(FetchCallback listener) {
    this.listener = listener;
    this.executor = Executors.newFixedThreadPool(3, new FetcherThreadFactory(this));
    this.pending = new ConcurrentHashMap<String, Future<?>>();
  }

  /**
   * 指定URLからダウンロードするためのワーカを生成し、
   * 実行キューに追加する.
   *
   * @param url 画像を取得するURL
   * @param retryable 再取得可とするか
   */
  public final void fetch(String url, boolean retryable) {
    // After shutdown the URL is dropped and no callback follows.
    if (executor.isShutdown()) {
      return;
    }
    // A RejectedExecutionException from submit also leaves the URL without a callback.
    try {
      final Future<?> feature = executor.submit(new DownloadWorker(url, listener, pending, retryable));
      pending.put(url, feature);
    } catch (RejectedExecutionException ex) {
      // 実行を拒否された場合は何もしない
    }
  }

  /**
   * ダウンロード用のスレッドプールを停止する.
   */
  public final void shutdown() {
    // shutdownNow interrupts running workers and drops queued ones; the wait is capped at five
    // seconds.
    executor.shutdownNow();
    try {
      executor.awaitTermination(5000L, TimeUnit.MILLISECONDS);
    } catch (InterruptedException ex) {
    }
  }

  /**
   * URLとExpiresの値から、有効期限を1時間に制限すべきかどうかを判別する.
   *
   * @param url 対象URL文字列
   * @param expires Expires: ヘッダで取得できた値
   * @return 対象ホストのURLで、expiresが現在から1時間より先の場合true
   */
  public static boolean shouldCacheLonger(String url, long expires) {
    // True only for URLs with the fixed prefix whose expiry is more than an hour away: with now T,
    // T + 2h gives true, while T + 30min or the unknown value -1 gives false.
    if (!url.startsWith("http://photos.example/") || expires <= System.currentTimeMillis() + 60 * 60 * 1000) {
      return false;
    }
    return true;
  }


  /**
   * ダウンロードの結果を保持するためのクラス.
   */
  public static final class FetchResult {
    public boolean success;
    public int statusCode;
    /**
     * The defaults (false, 0, null) are exactly what a failed download returns.
     */
    public byte[] body;
    public long expires;
    public boolean retryable;
  }

  /**
   * WorkerがダウンロードしたFetchResultの受け取り側が、FetchResultを
   * 受け取るためのコールバック.
   */
  public interface FetchCallback {
    /**
     * 画像のダウンロードが終了したときコールされる.
     *
     * @param url このWorkerが監視しているURL
     * @param result ダウンロード結果
     */
    void onFetched(String url, FetchResult result);
  }


  /**
   * Worker(ダウンロードを実際に行うクラス).
   */
  public static class DownloadWorker implements Runnable {

    private final String url;
    private final FetchCallback listener;
    private final ConcurrentHashMap<String, Future<?>> pending;
    private boolean retryable;

    /**
     * コンストラクタ.
     *
     * @param url ダウンロードするURL
     * @param listener ダウンロードした結果を受け取るコールバック
     * @param pending 未処理のURLjobを管理するMap
     * @param retryable 再取得可とするか
     */
    public DownloadWorker(
        String url, FetchCallback listener, ConcurrentHashMap<String, Future<?>> pending, boolean retryable) {
      this.url = url;
      this.listener = listener;
      this.pending = pending;
      this.retryable = retryable;
    }

    @Override
    public void run() {
      // The callback runs on this pool thread while the URL is still in pending.
      final FetchResult result = download(url);
      listener.onFetched(url, result);
      pending.remove(url);
    }

    /**
     * Any IOException, including one while reading the body, returns the defaults with success
     * false; a body that was read counts as success whatever its status code.
     */
    private FetchResult download(String url) {
      final FetchResult result = new FetchResult();
      final OkHttpClient client = HttpClients.getClient();
      final Request request = new Request.Builder().url(url).build();
      Response response = null;
      try {
        response = client.newCall(request).execute();
        // キャッシュ有効期限
        long expires = -1;
        final List<String> expiresHeaders = response.headers("Expires");
        final int statusCode = response.code();
        if (expiresHeaders != null && expiresHeaders.size() > 0) {
          try {
            // Only the first Expires header is parsed, to epoch milliseconds; an unparsable value
            // keeps -1.
            expires = HttpDateParser.parse(expiresHeaders.get(0)).getTime();
          } catch (ParseException ex) {
            // 解析できない場合は-1のまま
          }
        }
        // 対象URLでは有効期限を1時間に制限する
        if (NetworkImageFetcher.shouldCacheLonger(url, expires)) {
          // For example, a matching URL whose Expires is two hours ahead is cut to now + 3,600,000
          // ms.
          expires = System.currentTimeMillis() + 60 * 60 * 1000;
        }
        result.expires = expires;
        final byte[] bytes = response.body().bytes();
        result.body = bytes;
        result.success = true;
        result.statusCode = statusCode;
        // 408 Request Timeout の場合は再取得可とする
        result.retryable = (statusCode == 408) ? true : this.retryable;
      } catch (IOException ex) {
        // 失敗した結果をそのまま返す
      } finally {
        if (response != null) {
          IoUtils.closeQuietly(response.body());
        }
      }
      return result;
    }
  }
}
