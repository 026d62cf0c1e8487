package asynctask;

import android.os.Handler;

import jp.co.oblato.android.commons.io.AsyncTaskV2;

/**
 * 結果をコールバックで返すタスク。画面の作り直しの間は cancel でコールバックを外し、新しい画面が
 * setCallback で付け直す。外している間に届いた結果は、付け直したときに渡す。
 *
 * @param <Params> 入力の型
 * @param <Progress> 進捗の型
 * @param <Result> 結果の型
 */
public abstract class CallbackAsyncTask<Params, Progress, Result> extends AsyncTaskV2<Params, Progress, Result> {

    /**
     * タスクの結果を受け取る。失敗したときは null を受け取る。
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    private final Handler handler;
    private Callback<Result> callback;
    private boolean hasPendingResult;
    private Result pendingResult;

    /**
     * @param handler 結果を渡すスレッドの Handler。null ならタスクの完了通知のスレッド (メインスレッド) で渡す
     * @param callback 結果の受け取り先
     */
    protected CallbackAsyncTask(Handler handler, Callback<Result> callback) {
        this.handler = handler;
        this.callback = callback;
    }

    public final void setCallback(Callback<Result> callback) {
        this.callback = callback;
        if (callback != null && hasPendingResult) {
            final Result result = pendingResult;
            hasPendingResult = false;
            pendingResult = null;
            deliver(callback, result);
        }
    }

    /**
     * コールバックを外す。処理は続き、結果は次に setCallback されたときに渡す。
     */
    public final void cancel() {
        this.callback = null;
    }

    @Override
    protected void onPostExecute(Result result) {
        final Callback<Result> current = callback;
        if (current == null) {
            hasPendingResult = true;
            pendingResult = result;
            return;
        }
        deliver(current, result);
    }

    private void deliver(final Callback<Result> target, final Result result) {
        if (handler == null) {
            target.onResult(result);
        } else {
            handler.post(() -> target.onResult(result));
        }
    }
}
