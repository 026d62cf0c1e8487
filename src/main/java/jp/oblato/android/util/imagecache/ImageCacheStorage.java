/*
 * Keeps downloaded images as files under the app cache directory and indexes them by URL in a
 * SQLite table that is mirrored in a concurrent in-memory map. save writes only the file, and the
 * caller then records it through CacheIndex.addOperation. That method updates the map at once and
 * queues the database write for a single-thread executor. load answers from the map alone, so a
 * new entry can be read before its row is written. When the index opens, it loads every row into
 * the map and queues one trim: if the recorded total is above 8388608 bytes (8 MiB), the trim
 * drops rows whose files are gone, then deletes the oldest entries until the total fits.
 */
package jp.oblato.android.util.imagecache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 画像をファイルとして保存するキャッシュ.
 * どのURLがどのファイルかは、SQLiteの索引 {@link CacheIndex} で管理する.
 */
public class ImageCacheStorage {

  private static final String TAG = ImageCacheStorage.class.getSimpleName();

  private final File dir;
  /**
   * Null when the index database could not be opened. Then nothing is saved or loaded.
   */
  public final CacheIndex index;

  /**
   * コンストラクタ.
   *
   * @param context アプリケーションコンテキスト
   */
  public ImageCacheStorage(Context context) {
    // If mkdirs fails, it shows up later as a save that returns null, because the file cannot be
    // opened.
    dir = new File(context.getCacheDir(), "imagecache");
    dir.mkdirs();
    CacheIndex opened = null;
    try {
      // Opening the writable database and reading every row both happen here, on the calling
      // thread, and an SQLiteException from either one leaves index null.
      opened = new CacheIndex(new CacheDatabase(context));
    } catch (SQLiteException e) {
      Log.e(TAG, "failed to open the image cache index", e);
    }
    index = opened;
  }

  /**
   * 画像のデータをファイルに保存する. 索引への登録は呼び出し側が行う.
   *
   * @param url 画像のURL
   * @param body 画像のデータ
   * @return 保存したファイルのパス. 失敗した場合はnull
   */
  public final String save(String url, byte[] body) {
    // A given URL always maps to the same name, so saving it again overwrites the earlier file.
    final File file = new File(dir, fileNameOf(url));
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(body);
    } catch (IOException e) {
      Log.e(TAG, "failed to save " + url, e);
      // Removes a partly written file so that no truncated image is left on disk.
      file.delete();
      return null;
    }
    return file.getAbsolutePath();
  }

  /**
   * 保存済みの画像を読み込む.
   *
   * @param url 画像のURL
   * @return Bitmap. 索引に無い、期限切れ、ファイルが読めない場合はnull
   */
  public final Bitmap load(String url) {
    if (index == null) {
      return null;
    }
    // Only the in-memory map is read here, never the database.
    final CacheEntry entry = index.entries.get(url);
    if (entry == null) {
      return null;
    }
    // An expiry of 0 or less means the response gave none, and the file is kept until trimmed.
    if (entry.expires > 0 && entry.expires < System.currentTimeMillis()) {
      return null;
    }
    // decodeFile returns null when the file is missing or cannot be decoded.
    return BitmapFactory.decodeFile(entry.path);
  }

  /**
   * The file name is the SHA-1 of the URL in hex, so any URL gives a valid, fixed-length name.
   */
  private static String fileNameOf(String url) {
    try {
      final byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
      final StringBuilder builder = new StringBuilder(digest.length * 2);
      for (byte b : digest) {
        // The mask turns a negative byte into 0 to 255, so the byte -1 prints as "ff". The 20
        // digest bytes give a 40-character name.
        builder.append(String.format("%02x", b & 0xff));
      }
      return builder.toString();
    } catch (NoSuchAlgorithmException e) {
      // If SHA-1 is unavailable, the name is the hex of the URL's hash code, which different URLs
      // can share.
      return Integer.toHexString(url.hashCode());
    }
  }

  /**
   * 索引の1件.
   */
  public static final class CacheEntry {
    /**
     * The image URL, which is the key of both the map and the table.
     */
    public String key;
    /**
     * The absolute path that save returned.
     */
    public String path;
    /**
     * The size in bytes, summed by the totalsize query to decide on trimming.
     */
    public int size;
    /**
     * The expiry in epoch milliseconds, compared with System.currentTimeMillis in load.
     */
    public long expires;
  }

  /**
   * 索引のデータベース.
   */
  public static final class CacheDatabase {

    private static final String TABLE = "cache";

    /**
     * Aggregates that queryInt answers by name.
     */
    private static final Map<String, String> INT_QUERIES = new HashMap<>();
    static {
      // COALESCE makes an empty table report 0 instead of NULL.
      INT_QUERIES.put("totalsize", "SELECT COALESCE(SUM(size), 0) FROM " + TABLE);
    }

    public final SQLiteDatabase database;

    CacheDatabase(Context context) {
      // On first use, getWritableDatabase creates the table through OpenHelper.onCreate.
      database = new OpenHelper(context).getWritableDatabase();
    }

    /**
     * Ends one use of the database taken by {@link CacheIndex#addOperation}.
     */
    public final void release() {
      // This balances the acquireReference taken in addOperation, and it is called once per
      // WriteQueueTask, in its finally block.
      database.releaseReference();
    }

    public final int queryInt(String name) {
      try (Cursor cursor = database.rawQuery(INT_QUERIES.get(name), null)) {
        // A query that returns no row gives 0.
        return cursor.moveToFirst() ? cursor.getInt(0) : 0;
      }
    }

    public final void insert(CacheEntry entry) {
      final ContentValues values = new ContentValues();
      values.put("key", entry.key);
      values.put("path", entry.path);
      values.put("size", entry.size);
      values.put("expires", entry.expires);
      // A URL saved again replaces its row, which also moves it to the newest position.
      database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final void deleteEntry(String key) {
      database.delete(TABLE, "key = ?", new String[] {key});
    }

    public final List<CacheEntry> getAllEntries() {
      return query(null);
    }

    /**
     * @return 最も古く登録された1件. 空の場合はnull
     */
    public final CacheEntry oldestEntry() {
      // With rows ordered by rowid and a limit of "1", this is the row inserted earliest. A
      // replaced row counts from its replacement.
      final List<CacheEntry> entries = query("1");
      return entries.isEmpty() ? null : entries.get(0);
    }

    private List<CacheEntry> query(String limit) {
      final ArrayList<CacheEntry> entries = new ArrayList<>();
      // The cursor columns are read by position, so this order must match the reads below.
      try (Cursor cursor = database.query(TABLE, new String[] {"key", "path", "size", "expires"},
          null, null, null, null, "rowid ASC", limit)) {
        while (cursor.moveToNext()) {
          final CacheEntry entry = new CacheEntry();
          entry.key = cursor.getString(0);
          entry.path = cursor.getString(1);
          entry.size = cursor.getInt(2);
          entry.expires = cursor.getLong(3);
          entries.add(entry);
        }
      }
      return entries;
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
      OpenHelper(Context context) {
        // Raising the version number triggers onUpgrade the next time the database opens.
        super(context, "imagecache.db", null, 1);
      }

      @Override
      public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
            + " (key TEXT PRIMARY KEY, path TEXT NOT NULL, size INTEGER NOT NULL, expires INTEGER NOT NULL)");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every index row, and it leaves the image files on disk untouched.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
      }
    }
  }

  /**
   * 索引. 登録はキューに積み、1本のスレッドでまとめてデータベースに書き込む.
   * 索引の内容はメモリ上の {@link #entries} にも持つ.
   */
  public static final class CacheIndex {

    /**
     * A single thread runs the write tasks and the trim task one at a time, in the order they were
     * submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final CacheDatabase db;
    public final LinkedBlockingQueue<PendingOperation> queue = new LinkedBlockingQueue<>();
    /**
     * load reads this map, and addOperation and the trim keep it in step with the table.
     */
    public final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();

    CacheIndex(CacheDatabase db) {
      this.db = db;
      // The map is filled before the trim is queued, so the trim sees every stored entry.
      for (CacheEntry entry : db.getAllEntries()) {
        entries.put(entry.key, entry);
      }
      // Trims the storage once, when the index is opened.
      executor.execute(new TrimStorageTask(this));
    }

    /**
     * 操作をキューに積む. メモリ上の索引にはすぐに反映する.
     *
     * @param operation 索引への操作
     */
    public final void addOperation(PendingOperation operation) {
      // The map is updated first, so load finds the entry before the queued database write runs.
      operation.applyInMemory(entries);
      queue.add(operation);
      // The writer task releases this reference when it is done.
      db.database.acquireReference();
      // Each call schedules its own task. The first task to run drains every queued operation, so
      // a later task may commit an empty transaction.
      executor.execute(new WriteQueueTask(this));
    }

    /**
     * 索引への操作.
     */
    public interface PendingOperation {
      /**
       * apply runs on the executor thread inside the writer's transaction, and applyInMemory runs
       * on the caller's thread.
       */
      void apply(CacheDatabase db);

      void applyInMemory(Map<String, CacheEntry> entries);
    }

    /**
     * 1件の登録.
     */
    public static final class InsertOperation implements PendingOperation {
      private final CacheEntry entry;

      public InsertOperation(CacheEntry entry) {
        this.entry = entry;
      }

      @Override
      public void apply(CacheDatabase db) {
        db.insert(entry);
      }

      @Override
      public void applyInMemory(Map<String, CacheEntry> entries) {
        // A URL already in the map has its entry replaced.
        entries.put(entry.key, entry);
      }
    }

    /**
     * Writes every pending operation to the database in one transaction. It waits and retries
     * while the database is locked.
     */
    static class WriteQueueTask
      implements Runnable
    {
      final ImageCacheStorage.CacheIndex index;

      WriteQueueTask(ImageCacheStorage.CacheIndex cacheIndex)
      {
        this.index = cacheIndex;
      }

      public void run()
      {
        try
        {
          // Trace of the retries: a lock failure with i = 3 sleeps 3 s and sets i to 2, then to 1,
          // then to 0. A fourth lock failure returns, so there are at most four attempts and three
          // sleeps.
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
              // Each poll waits up to 100 ms, so operations that arrive shortly after are written
              // in the same transaction. The loop ends once the queue stays empty for 100 ms.
              ImageCacheStorage.CacheIndex.PendingOperation operation = this.index.queue.poll(100L, TimeUnit.MILLISECONDS);
              if (operation == null) {
                break;
              }
              operation.apply(this.index.db);
            }
            ImageCacheStorage.CacheDatabase cacheDatabase = this.index.db;
            cacheDatabase.database.setTransactionSuccessful();
            // endTransaction commits because setTransactionSuccessful was called first.
            cacheDatabase.database.endTransaction();
            return;
          }
        }
        catch (InterruptedException e)
        {
          Log.e("CacheIndex", "fail add ImageCache in Storage", e);
          // An interrupt while sleeping or polling ends the task after it is logged and reported.
          Crashlytics.logException(e);
          return;
        }
        finally
        {
          // Running in finally, this balances the addOperation reference on every path, including
          // the give-up return.
          this.index.db.release();
        }
      }
    }

    /**
     * Trims the storage only when the recorded total is above 8388608 bytes, first removing
     * entries whose file is gone and then deleting the oldest entries.
     */
    static class TrimStorageTask
      implements Runnable
    {
      final ImageCacheStorage.CacheIndex index;

      TrimStorageTask(ImageCacheStorage.CacheIndex cacheIndex)
      {
        this.index = cacheIndex;
      }

      public void run()
      {
        int freedBytes = 0;
        // The total is read once, before the size check, so a storage under the limit is left
        // alone.
        int totalSize = this.index.db.queryInt("totalsize");
        try
        {
          // 合計サイズが上限を超えている場合のみ削除する
          if (totalSize > 8388608)
          {
            // ファイルが存在しないエントリを取り除く
            for (ImageCacheStorage.CacheEntry entry : this.index.entries.values())
            {
              // The ConcurrentHashMap iterator allows entries to be removed while it iterates.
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
                // Only a successful deletion counts toward the freed totals.
                freedBytes += entry.size;
              }
              else
              {
                String.format("failed to remove cache %s", entry.path);
              }
              // The row and the map entry are removed whatever the result of the deletion.
              this.index.db.deleteEntry(entry.key);
              this.index.entries.remove(entry.key);
            }
            // 上限以下になるまで古いものから削除する
            while (8388608 < this.index.db.queryInt("totalsize"))
            {
              // Each pass re-reads the total. For example, a total of 9,000,000 with an oldest
              // entry of 700,000 drops to 8,300,000 after one pass, which is at or under
              // 8,388,608, so the loop stops.
              ImageCacheStorage.CacheEntry entry = this.index.db.oldestEntry();
              if (entry == null) {
                // An empty table ends the trim.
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
              // The row is deleted even when the file deletion fails, so the total still falls and
              // the loop ends.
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
  }
}
