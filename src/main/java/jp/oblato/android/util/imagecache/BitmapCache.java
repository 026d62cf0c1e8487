package jp.oblato.android.util.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 画像のメモリキャッシュ. ストレージのキャッシュ {@link ImageCacheStorage} も持つ.
 */
public class BitmapCache {

  /**
   * Up to an eighth of the heap, counted in bytes of bitmap data. The least recently used bitmaps
   * are dropped first.
   */
  public final LruCache<String, Bitmap> bitmaps;
  public final ImageCacheStorage storage;

  /**
   * コンストラクタ.
   *
   * @param context アプリケーションコンテキスト
   */
  public BitmapCache(Context context) {
    final int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
    bitmaps = new LruCache<String, Bitmap>(maxBytes) {
      @Override
      protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
      }
    };
    storage = new ImageCacheStorage(context);
  }

  /**
   * メモリ上の画像を返す.
   *
   * @param url 画像のURL
   * @return Bitmap. 無い場合はnull
   */
  public final Bitmap get(String url) {
    return bitmaps.get(url);
  }

  public final void put(String url, Bitmap bitmap) {
    bitmaps.put(url, bitmap);
  }
}
