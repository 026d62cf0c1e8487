package jp.oblato.android.util.imagecache;

import android.database.sqlite.SQLiteDatabaseLockedException;

import java.io.File;
import java.util.Iterator;

class ImageCacheStorage$CacheIndex$2
  implements Runnable
{
  final ImageCacheStorage.CacheIndex index;

  ImageCacheStorage$CacheIndex$2(ImageCacheStorage.CacheIndex cacheIndex)
  {
    this.index = cacheIndex;
  }
  
  public void run()
  {
    int freedBytes = 0;
    // Trimming happens only when the recorded total exceeds 8388608 bytes (8 MiB). Otherwise
    // nothing is touched.
    int totalSize = this.index.db.queryInt("totalsize");
    try
    {
      // 合計サイズが上限を超えている場合のみ削除する
      if (totalSize > 8388608)
      {
        // ファイルが存在しないエントリを取り除く
        for (ImageCacheStorage.CacheEntry entry : this.index.entries.values())
        {
          if (!new File(entry.path).exists())
          {
            this.index.db.deleteEntry(entry.key);
            this.index.entries.remove(entry.key);
          }
        }
        // Entries returned by getAllEntries whose file no longer exists are removed here, row
        // included; existing files are left for the oldest-first trimming below.
        Iterator<ImageCacheStorage.CacheEntry> iterator = this.index.db.getAllEntries().iterator();
        int freedFiles = 0;
        while (iterator.hasNext())
        {
          ImageCacheStorage.CacheEntry entry = iterator.next();
          if (new File(entry.path).exists()) {
            continue;
          }
          if (new File(entry.path).delete())
          {
            freedFiles++;
            freedBytes += entry.size;
          }
          else
          {
            String.format("failed to remove cache %s", entry.path);
          }
          this.index.db.deleteEntry(entry.key);
          this.index.entries.remove(entry.key);
        }
        // 上限以下になるまで古いものから削除する
        while (8388608 < this.index.db.queryInt("totalsize"))
        {
          // A null oldest entry means nothing is left to remove, so stop even if the total is
          // still over the limit.
          ImageCacheStorage.CacheEntry entry = this.index.db.oldestEntry();
          if (entry == null) {
            return;
          }
          if (new File(entry.path).delete())
          {
            freedFiles++;
            freedBytes += entry.size;
          }
          else
          {
            String.format("failed to remove cache %s", entry.path);
          }
          // The row is dropped even if the file delete failed, so each pass shrinks the index and
          // the loop keeps moving.
          this.index.db.deleteEntry(entry.key);
          this.index.entries.remove(entry.key);
        }
        String.format("%d files (%d bytes) freed", Integer.valueOf(freedFiles), Integer.valueOf(freedBytes));
        return;
      }
    }
    catch (SQLiteDatabaseLockedException e)
    {
    }
  }
}
