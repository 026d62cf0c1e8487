package jp.oblato.android.util.imagecache;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.concurrent.TimeUnit;

class ImageCacheStorage$CacheIndex$1
  implements Runnable
{
  final ImageCacheStorage.CacheIndex index;

  ImageCacheStorage$CacheIndex$1(ImageCacheStorage.CacheIndex cacheIndex)
  {
    this.index = cacheIndex;
  }
  
  public void run()
  {
    try
    {
      // Allows three retries: beginTransaction is tried at most four times, waiting 3 s before
      // each retry. A later lock failure returns without applying the queued operations.
      int i = 3;
      for (;;)
      {
        try
        {
          this.index.db.database.beginTransaction();
        }
        catch (SQLiteDatabaseLockedException e)
        {
          // ロックされている場合は待ってから再試行する
          int j = i - 1;
          if (i <= 0) {
            return;
          }
          Thread.sleep(3000L);
          i = j;
          continue;
        }
        for (;;)
        {
          // Drains the queue into one transaction. The loop ends once nothing arrives within 100
          // ms.
          ImageCacheStorage.CacheIndex.PendingOperation operation = this.index.queue.poll(100L, TimeUnit.MILLISECONDS);
          if (operation == null) {
            break;
          }
          operation.apply(this.index.db);
        }
        ImageCacheStorage.CacheDatabase cacheDatabase = this.index.db;
        cacheDatabase.database.setTransactionSuccessful();
        cacheDatabase.database.endTransaction();
        return;
      }
    }
    catch (InterruptedException e)
    {
      Log.e("CacheIndex", "fail add ImageCache in Storage", e);
      Crashlytics.logException(e);
      return;
    }
    finally
    {
      // Runs on every exit, including the return after repeated lock failures.
      this.index.db.release();
    }
  }
}
