/*
 * Async task base whose result can reach a callback attached after the task has finished.
 * onPostExecute passes the result to the current callback, or holds it if none is set. setCallback
 * delivers a held result at once. After delivery, the result, callback and target are all dropped.
 * Progress goes to the target while one is set; otherwise the latest values are stored.
 */
package app.sync;

import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.app.felica.FeliCaTouch;

@Deprecated
public abstract class DeprecatedAsyncTask<Params, Progress, Result> extends AsyncTaskV2<Params, Progress, Result> {
    private Callback2<Result> callback;
    private Result result = null;
    private Progress[] progressValues = null;
    private FeliCaTouch target;

    public interface Callback2<T> {
        void onResult(T result);
    }

    public DeprecatedAsyncTask(FeliCaTouch target, Callback2<Result> callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    @SafeVarargs
    protected final void onProgressUpdate(Progress... progressArr) {
        FeliCaTouch target = this.target;
        if (target != null) {
            target.handleStatus(progressArr);
        } else {
            this.progressValues = progressArr;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        Callback2<Result> callback = this.callback;
        if (callback == null) {
            this.result = result;
            return;
        }
        callback.onResult(result);
        this.result = null;
        this.callback = null;
        this.target = null;
    }

    public final void setCallback(Callback2<Result> callback) {
        this.target = null;
        Progress[] progressArr = this.progressValues;
        if (progressArr != null) {
            this.progressValues = progressArr;
        }
        this.callback = callback;
        Result result = this.result;
        // A null result is never held, so a task that finished with null delivers nothing here.
        if (result != null) {
            if (callback == null) {
                this.result = result;
                return;
            }
            callback.onResult(result);
            this.result = null;
            this.callback = null;
            this.target = null;
        }
    }

    /**
     * Leaves any held result in place, so a later setCallback can still deliver it.
     */
    public final void clearCallback() {
        this.callback = null;
    }
}
