/*
 * Runs doInBackground on a shared pool of daemon threads and hands progress, result, cancellation
 * or failure to the main thread through a main-looper Handler. Status goes from PENDING to RUNNING
 * in execute and to FINISHED in the posted completion step, so each instance runs at most once.
 * Cancellation is a flag read before doInBackground, in publishProgress and at completion; an
 * interrupt reaches the thread only through mWorker, which is guarded by mWorkerLock.
 */
package jp.co.oblato.android.commons.io;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * バックグラウンド処理を行い、結果をメインスレッドで受け取るタスク。
 * {@code android.os.AsyncTask} と同じ流れ (onPreExecute → doInBackground → onProgressUpdate/onPostExecute) で、
 * タスクはスレッドプールで並列に実行される。doInBackground は検査例外を投げてよい。
 *
 * @param <Params> 入力の型
 * @param <Progress> 進捗の型
 * @param <Result> 結果の型
 */
public abstract class AsyncTaskV2<Params, Progress, Result> {

    public enum Status {
        /**
         * 実行済み。
         */
        FINISHED,
        /**
         * 実行待ち。
         */
        PENDING,
        /**
         * 実行中 。
         */
        RUNNING,
    }

    /**
     * Numbers the pool threads for their names, starting at 1.
     */
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger(1);

    /** Shared by every task; idle threads end after a minute. */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            final Thread thread = new Thread(r, "AsyncTaskV2 #" + THREAD_COUNT.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Tied to the main looper whatever thread builds the task, so every posted callback runs on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);
    private volatile Status mStatus = Status.PENDING;
    /**
     * Non-null only while this task holds a pool thread, so cancel cannot interrupt a later task
     * that reuses the thread.
     */
    private volatile Thread mWorker;
    private final Object mWorkerLock = new Object();

    /**
     * バックグラウンドで行う処理。
     */
    protected abstract Result doInBackground(Params... params) throws Exception;

    /** メインスレッドで doInBackground の前に呼ばれる。 */
    protected void onPreExecute() {
    }

    /** メインスレッドで、キャンセルされなかったときに結果を受け取る。 */
    protected void onPostExecute(Result result) {
    }

    /** メインスレッドで publishProgress の値を受け取る。 */
    protected void onProgressUpdate(Progress... values) {
    }

    /** メインスレッドで、キャンセルされたときに onPostExecute の代わりに呼ばれる。 */
    protected void onCancelled() {
    }

    /**
     * メインスレッドで、doInBackground が例外を投げたときに呼ばれる。
     * 既定では AsyncTask と同じく例外をそのまま投げる (握りつぶさない)。
     */
    protected void onFailure(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        throw new RuntimeException("An error occurred while executing doInBackground()", t);
    }

    /**
     * タスクを開始する。メインスレッドから呼ぶこと。
     *
     * @throws IllegalStateException 実行中または実行済みのとき
     */
    @SafeVarargs
    public final AsyncTaskV2<Params, Progress, Result> execute(final Params... params) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        // RUNNING is set before onPreExecute, so a second execute from inside onPreExecute fails.
        mStatus = Status.RUNNING;
        onPreExecute();
        EXECUTOR.execute(() -> runInBackground(params));
        return this;
    }

    private void runInBackground(Params[] params) {
        mWorker = Thread.currentThread();
        Result result = null;
        Throwable failure = null;
        try {
            // A task cancelled before its thread starts skips doInBackground and ends through
            // onCancelled.
            if (!mCancelled.get()) {
                result = doInBackground(params);
            }
        } catch (Exception e) {
            failure = e;
        } finally {
            // Clearing mWorker and the interrupt flag under the lock keeps cancel from
            // interrupting the thread after the flag is cleared.
            synchronized (mWorkerLock) {
                mWorker = null;
                // Interrupts meant for this task must not leak into the next one on this thread.
                Thread.interrupted();
            }
        }
        final Result finalResult = result;
        final Throwable finalFailure = failure;
        mHandler.post(() -> {
            // A failure after cancel goes to onCancelled instead. Otherwise FINISHED is set first,
            // because the default onFailure throws and finish never runs.
            if (finalFailure != null && !mCancelled.get()) {
                mStatus = Status.FINISHED;
                onFailure(finalFailure);
            } else {
                finish(finalResult);
            }
        });
    }

    private void finish(Result result) {
        if (mCancelled.get()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
        // Set after the callback, so getStatus reads RUNNING inside onPostExecute or onCancelled.
        mStatus = Status.FINISHED;
    }

    /**
     * 進捗を onProgressUpdate に渡す。doInBackground の中から呼ぶ。キャンセル後は何もしない。
     */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (!mCancelled.get()) {
            // The check is made when posting, so progress posted just before cancel can still
            // arrive after it.
            mHandler.post(() -> onProgressUpdate(values));
        }
    }

    /**
     * タスクをキャンセルする。結果は onPostExecute ではなく onCancelled に届く。
     *
     * @param mayInterruptIfRunning 実行中のスレッドに割り込むか
     * @return 実行済み・キャンセル済みでなければ true
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Only the first cancel returns true; later calls return false even while the task is
        // running.
        if (mStatus == Status.FINISHED || !mCancelled.compareAndSet(false, true)) {
            return false;
        }
        synchronized (mWorkerLock) {
            final Thread worker = mWorker;
            // A pending task has no worker and is stopped by the flag alone.
            if (mayInterruptIfRunning && worker != null) {
                worker.interrupt();
            }
        }
        return true;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final Status getStatus() {
        return mStatus;
    }
}
