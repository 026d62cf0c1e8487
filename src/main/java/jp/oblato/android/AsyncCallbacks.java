/*
 * Routes the task's outcome to a Callback. onPostExecute and onFailure both go through handle,
 * which delivers the outcome at once or, when no callback is set, stores it for setCallback to
 * hand over. All of this runs on the main thread, so the pending fields are unlocked and
 * setCallback must be called there too.
 */
package jp.oblato.android;

import jp.co.oblato.android.commons.io.AsyncTaskV2;

/**
 * 結果を {@link Callback} に渡すタスク。
 * コールバックが外されている間 (画面の再生成中など) に届いた結果は保持し、setCallback で渡す。
 */
public abstract class AsyncCallbacks<Params, Progress, Result> extends AsyncTaskV2<Params, Progress, Result> {

    /**
     * 結果の受け取り先。画面が破棄されるときは null にして結果を保留させる。
     */
    public Callback<Result> callback;

    /** 受け取り先がないときに届いた結果 */
    private Result pendingResult;
    private Throwable pendingError;
    /**
     * Tells a stored null result apart from having nothing stored.
     */
    private boolean hasPending;

    public interface Callback<T> {

        /**
         * 処理が終わったときに呼ばれる。失敗したときの結果は null のことがある。
         */
        void onFinished(T result);

        /**
         * doInBackground が例外を投げたときに呼ばれる。
         */
        void onError(Throwable t);
    }

    public AsyncCallbacks(Callback<Result> callback) {
        this.callback = callback;
    }

    /**
     * 受け取り先を付け替える。保留中の結果があればすぐに渡す (一度だけ)。
     */
    public final void setCallback(Callback<Result> callback) {
        this.callback = callback;
        if (callback != null && hasPending) {
            final Result result = pendingResult;
            final Throwable error = pendingError;
            // Cleared before delivery, so a callback that calls setCallback again does not get the
            // outcome twice.
            hasPending = false;
            pendingResult = null;
            pendingError = null;
            deliver(callback, result, error);
        }
    }

    /**
     * A cancelled task reaches neither this method nor onFailure, so nothing is stored or
     * delivered for it.
     */
    @Override
    protected void onPostExecute(Result result) {
        handle(result, null);
    }

    @Override
    protected void onFailure(Throwable t) {
        // This replaces the base class rethrow: the exception reaches onError instead of being
        // thrown on the main thread.
        handle(null, t);
    }

    private void handle(Result result, Throwable error) {
        final Callback<Result> callback = this.callback;
        if (callback == null) {
            pendingResult = result;
            pendingError = error;
            hasPending = true;
            return;
        }
        deliver(callback, result, error);
    }

    private static <T> void deliver(Callback<T> callback, T result, Throwable error) {
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onFinished(result);
        }
    }
}
