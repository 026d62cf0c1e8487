/*
 * Runs HTTP jobs for a WebView bridge and delivers each result to the page's callback on the main
 * thread. send builds the job's worker by reflection from its JobWorkerSpec, numbers the call, and
 * queues worker.process on one shared background thread. Results come back through a
 * ResultReceiver bound to a main-looper Handler. A RuntimeException from the worker is logged and
 * reported to the callback as error "500".
 */
package webjob;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import fensator.commons.workerservice.Job;
import fensator.commons.workerservice.NetworkWorker;
import fensator.webview.Callback;
import fensator.webview.WebViewBridge;
import fensator.webview.entity.device.NetHttpSendParams;
import fensator.webview.entity.device.NetHttpSendResult;
import fensator.webview.job.HttpRequestJob;
import fensator.webview.worker.HttpRequestWorker;

import jobs.JobWorkerSpec;

/**
 * ページから頼まれたHTTPリクエストをジョブとしてバックグラウンドで送り、結果をページに返す。
 * <p>
 * A job runs on one background thread, through the worker its {@link JobWorkerSpec} names and the
 * decorators around it (a plain HttpRequestJob goes straight to HttpRequestWorker). The page's
 * callback gets the {@link NetHttpSendResult}, or an error when the request could not be sent.
 */
public class HttpJobSender {

    private static final String TAG = "HttpJobSender";

    /**
     * One thread for the whole process, shared by every instance, so jobs run one at a time in the
     * order they were sent.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Counter shared by all instances; it is changed only under the class lock in send.
     */
    private static int sCommandId;

    private final WebViewBridge mBridge;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by injection after construction, so send needs injection to have happened first.
     */
    @Inject
    private Context mContext;

    public HttpJobSender(WebViewBridge bridge) {
        mBridge = bridge;
    }

    public HttpRequestJob createRequestJob(NetHttpSendParams params) {
        return new HttpRequestJob(params.getUrl(), params.getMethod(), params.getBody());
    }

    public void send(final Job job, final Callback callback) {
        // The worker is built on the calling thread, so a job class whose worker cannot be built
        // throws IllegalStateException here, before anything is queued.
        final NetworkWorker worker = createWorker(job.getClass());
        final Context context = mContext.getApplicationContext();
        final int commandId;
        synchronized (HttpJobSender.class) {
            // The class lock makes the increment atomic across instances and threads; the first id
            // is 1.
            commandId = ++sCommandId;
        }
        final ResultReceiver receiver = new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // A missing bundle or a missing RESULT entry gives null, which is still passed to
                // sendResult.
                final NetHttpSendResult result = resultData != null
                        ? (NetHttpSendResult) resultData.getParcelable(HttpRequestWorker.RESULT) : null;
                callback.sendResult(mBridge, result);
            }
        };
        EXECUTOR.execute(() -> {
            try {
                // The receiver was created with mHandler, so onReceiveResult, and with it the
                // callback, runs on the main thread.
                worker.process(job, 0, commandId, receiver, context, mHandler);
            } catch (RuntimeException e) {
                Log.e(TAG, "request failed", e);
                // String.valueOf turns a null message into "null"; the error is posted to the main
                // thread, just as results are.
                mHandler.post(() -> callback.sendError(mBridge, "500", String.valueOf(e.getMessage())));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static NetworkWorker createWorker(Class<? extends Job> jobClass) {
        // Without the annotation, the job goes straight to a plain HttpRequestWorker.
        final JobWorkerSpec spec = jobClass.getAnnotation(JobWorkerSpec.class);
        if (spec == null) {
            return new HttpRequestWorker();
        }
        try {
            NetworkWorker worker = spec.worker().newInstance();
            for (Class<?> decoratorClass : spec.decorators()) {
                final Constructor<?> constructor = decoratorClass.getConstructor(NetworkWorker.class);
                // Each decorator needs a public constructor taking a NetworkWorker and wraps the
                // worker built so far, so the last one listed is outermost. Example: worker W with
                // decorators {A, B} gives B(A(W)).
                worker = (NetworkWorker) constructor.newInstance(worker);
            }
            return worker;
        } catch (ReflectiveOperationException e) {
            // A missing constructor or a failed instantiation becomes an unchecked exception,
            // thrown from send.
            throw new IllegalStateException("cannot create the worker of " + jobClass.getName(), e);
        }
    }
}
