/*
 * Holds a total size limit for the feed cache and offers a static method that removes the cache
 * directory.
 */
package jp.oblato.android.pelvetra;

import android.content.Context;

import java.io.File;

/**
 * ホームのフィードを内部ストレージ (キャッシュディレクトリの "pelvetra") に置くキャッシュ.
 */
public final class PelveTraFeedCache {

    private final int mMaxSize;

    /**
     * @param maxSize 合計サイズの上限 (バイト)。0 以下なら上限なし
     */
    public PelveTraFeedCache(int maxSize) {
        mMaxSize = maxSize;
    }

    /**
     * キャッシュディレクトリを中のファイルごと削除する. 成功/失敗は区別しない
     */
    public static void deleteCacheDirectory(Context context) {
        // The application context is used so that the same cache directory results whichever
        // context is passed in.
        File dir = new File(context.getApplicationContext().getCacheDir(), "pelvetra");
        String[] children = dir.list();
        // list() returns null when the directory is missing or unreadable; in that case only the
        // final delete call runs.
        if (children != null) {
            for (String child : children) {
                //noinspection ResultOfMethodCallIgnored
                new File(dir, child).delete();
            }
        }
        //noinspection ResultOfMethodCallIgnored
        dir.delete();
    }
}
