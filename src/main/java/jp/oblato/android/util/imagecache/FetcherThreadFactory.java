/*
 * Builds the download threads for the network image fetcher as low-priority daemon threads, each
 * with a numbered name.
 */
package jp.oblato.android.util.imagecache;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link NetworkImageFetcher} のダウンロード用スレッドを作る.
 */
final class FetcherThreadFactory implements ThreadFactory {

  private final NetworkImageFetcher fetcher;
  private final AtomicInteger count = new AtomicInteger();

  FetcherThreadFactory(NetworkImageFetcher fetcher) {
    this.fetcher = fetcher;
  }

  @Override
  public Thread newThread(Runnable r) {
    // The atomic counter makes the numbers unique across threads, starting at 1.
    final Thread thread = new Thread(r, "NetworkImageFetcher-" + count.incrementAndGet());
    // Daemon threads do not keep the process alive once the other threads end.
    thread.setDaemon(true);
    thread.setPriority(Thread.MIN_PRIORITY);
    return thread;
  }
}
