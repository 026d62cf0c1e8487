/*
 * WorkManager task that empties the pelvetra folder under the app cache directory and then removes
 * the folder itself. Deletion failures are ignored and the work always reports success, so
 * WorkManager never retries it.
 */
package jp.oblato.android.pelvetra;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

/**
 * 内部ストレージに書き込まれたデータを削除するワーカー.
 */

public class DeleteCacheWorker extends Worker {

    public DeleteCacheWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        new PelveTraFeedCache(0);
        File dir = new File(context.getApplicationContext().getCacheDir(), "pelvetra");
        // A missing folder is created first and then deleted empty; if creation fails, nothing is
        // touched.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = null;
        }
        if (dir != null) {
            String[] children = dir.list();
            if (children != null) {
                // Only direct children are deleted. A non-empty subdirectory fails to delete,
                // which also leaves the folder in place.
                for (String child : children) {
                    File file = new File(dir, child);
                    // 成功/失敗は区別しない
                    if (!file.delete()) {
                        file.getAbsolutePath();
                    }
                }
            }
            // 成功/失敗は区別しない
            if (!dir.delete()) {
                dir.getAbsolutePath();
            }
        }
        return Result.success();
    }
}
