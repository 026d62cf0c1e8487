/*
 * Static helpers that accept null for checking whether an AsyncTaskV2 is running and for
 * cancelling one.
 */
package async;

import jp.co.oblato.android.commons.io.AsyncTaskV2;

/**
 * AsyncTaskに関するヘルパーです。
 */
@Deprecated
public final class AsyncTaskHelper {

    private AsyncTaskHelper() {
        // Empty
    }

    /**
     * 実行中かどうか。
     *
     * @param task 実行中である可能性のあるAsyncTask
     * @return 実行中ならtrue
     */
    public static boolean isRunning(final AsyncTaskV2<?, ?, ?> task) {
        // Null counts as not running, and so do pending or finished tasks.
        return ((null != task) && (task.getStatus().equals(AsyncTaskV2.Status.RUNNING)));
    }

    /**
     * 実行中・実行待ちのタスクをキャンセルする。null なら何もしない。
     *
     * @param task キャンセルするAsyncTask
     */
    public static void cancel(final AsyncTaskV2<?, ?, ?> task) {
        if (null != task) {
            task.cancel(true);
        }
    }

}
