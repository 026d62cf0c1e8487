/*
 * A status check for AsyncTaskV2 that delegates to TaskUtils.isRunning.
 */
package jp.co.oblato.android.commons.task;

import jp.co.oblato.android.commons.io.AsyncTaskV2;
import taskutil.TaskUtils;

/**
 * タスクの状態を調べる。{@link TaskUtils} と同じ。
 */
public final class AsyncTaskUtils {

    private AsyncTaskUtils() {
    }

    /**
     * 実行待ちか実行中なら true。null や完了したタスクは false。
     */
    public static boolean isRunning(AsyncTaskV2<?, ?, ?> task) {
        // The result and the null handling are exactly those of TaskUtils.isRunning.
        return TaskUtils.isRunning(task);
    }
}
