package jp.oblato.android.util.imagecache;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * {@link NetworkImageManager#loadBlocking} で、1つのURLの結果を待つリスナ.
 * 結果を受け取るとリストに入れてラッチを下げる. 登録は弱参照なので、待ち終わると外れる.
 */
final class BlockingListener implements NetworkImageManager.ImageListener {

  private final NetworkImageManager manager;
  private final String url;
  private final CountDownLatch latch;
  private final ArrayList<Bitmap> bitmaps;
  private boolean retry;

  BlockingListener(NetworkImageManager manager, String url, CountDownLatch latch, boolean forceRetry,
      ArrayList<Bitmap> bitmaps) {
    this.manager = manager;
    this.url = url;
    this.latch = latch;
    this.retry = forceRetry;
    this.bitmaps = bitmaps;
  }

  @Override
  public void onLoaded(String url, Bitmap image, int status) {
    if (!this.url.equals(url)) {
      return;
    }
    bitmaps.add(image);
    finish();
  }

  /**
   * With forceRetry, one failure is retried as a retryable request before the waiter is released
   * with no bitmap.
   */
  @Override
  public void onFailed(String url) {
    if (!this.url.equals(url)) {
      return;
    }
    if (retry) {
      retry = false;
      manager.enqueue(url, true);
      return;
    }
    finish();
  }

  /**
   * The listener is not removed here: this runs while the manager iterates its listeners.
   */
  private void finish() {
    latch.countDown();
  }
}
