/*
 * Tells whether an AsyncTaskV2 is still pending or running, treating null as not running.
 */
package taskutil;

import jp.co.oblato.android.commons.io.AsyncTaskV2;

/**
 * タスクの状態を調べる。
 */
public final class TaskUtils {

    private TaskUtils() {
    }

    /**
     * 実行待ちか実行中なら true。null や完了したタスクは false。
     */
    public static boolean isRunning(AsyncTaskV2<?, ?, ?> task) {
        // PENDING and RUNNING both differ from FINISHED, so both count.
        return task != null && task.getStatus() != AsyncTaskV2.Status.FINISHED;
    }
}
