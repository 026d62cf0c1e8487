package jp.oblato.android.util.imagecache;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link NetworkImageManager} のキャッシュ確認用スレッドを作る.
 */
final class ManagerThreadFactory implements ThreadFactory {

  private final NetworkImageManager manager;
  private final AtomicInteger count = new AtomicInteger();

  ManagerThreadFactory(NetworkImageManager manager) {
    this.manager = manager;
  }

  @Override
  public Thread newThread(Runnable r) {
    // Daemon threads, so a pending lookup never keeps the process alive.
    final Thread thread = new Thread(r, NetworkImageManager.TAG + "-" + count.incrementAndGet());
    thread.setDaemon(true);
    thread.setPriority(Thread.MIN_PRIORITY);
    return thread;
  }
}
