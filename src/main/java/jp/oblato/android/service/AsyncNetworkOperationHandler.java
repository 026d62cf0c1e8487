/*
 * Runs parcelled network operations for callers and sends each result to every ResultReceiver
 * waiting on that operation. onStartCommand queues receivers in pendingReceivers, keyed by the
 * operation. Only the first caller for a key, or a caller with no receiver, passes the intent on
 * to BaseHandlerService; later callers just join the queue. onExecute runs the operation, and on
 * success removes the queue and sends code 1 with the returned Bundle to each receiver. On failure
 * the queue is either kept for another run or dropped without notifying anyone, depending on the
 * error type and startTime.
 */
package jp.oblato.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import handlerservice.BaseHandlerService;
import jp.oblato.android.asyncoperation.AbstractAsyncOperation;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * 非同期操作のハンドラ。
 *
 */
public class AsyncNetworkOperationHandler extends BaseHandlerService {

    private static final String TAG = "AsyncOperation";

    /**
     * Operations that are equal as map keys share one queue, so concurrent requests for the same
     * operation lead to a single execution.
     */
    private final ConcurrentHashMap<AbstractAsyncOperation, ConcurrentLinkedQueue<ResultReceiver>> pendingReceivers =
            new ConcurrentHashMap<AbstractAsyncOperation, ConcurrentLinkedQueue<ResultReceiver>>();

    public static final int DEFAULT_FLAGS = 0;

    public AsyncNetworkOperationHandler() {
        super("AsyncOperation");
    }

    /**
     * The result goes back to BaseHandlerService. False is returned only for network or server
     * errors while giveUp is false, and in that case the queue is kept.
     */
    @Override
    public final boolean onExecute(final int startId, final int startTime, final Intent intent) {
        // giveUp below is true once startTime exceeds 600000; for example, 700000 turns a network
        // or server error into a final outcome.
        final AbstractAsyncOperation operation =
                intent.getParcelableExtra("operation");

        // 一定時間を超えている場合は、失敗しても再実行しない。
        final boolean giveUp = startTime > 600000;

        final Bundle data;
        try {
            data = operation.execute(getApplicationContext());
        } catch (MixiApiNetworkException e) {
            // ネットワーク状態が悪い場合、一定時間内であればfalseを返却して再実行させる。
            if (giveUp) pendingReceivers.remove(operation);
            // While another run is still allowed, the queue stays mapped, so callers arriving in
            // the meantime still get the eventual result.
            return giveUp;
        } catch (MixiApiServerException e) {
            // サーバー状態が悪い場合、一定時間内であればfalseを返却して再実行させる。
            if (giveUp) pendingReceivers.remove(operation);
            return giveUp;
        } catch (MixiApiResponseException e) {
            Log.e(TAG, "response exception", e);
            // Response, request and refresh-token errors are final, and the waiting receivers are
            // dropped without being sent anything.
            pendingReceivers.remove(operation);
            return Boolean.TRUE;
        } catch (MixiApiRequestException e) {
            Log.e(TAG, "request exception", e);
            pendingReceivers.remove(operation);
            return Boolean.TRUE;
        } catch (MixiApiInvalidRefreshTokenException e) {
            Log.e(TAG, "request exception, need re-login, cannot continue", e);
            pendingReceivers.remove(operation);
            return Boolean.TRUE;
        }

        // 結果を通知
        ConcurrentLinkedQueue<ResultReceiver> receivers = pendingReceivers.remove(operation);
        // The queue was taken out of the map before draining, so a caller who adds itself after
        // that point sees the map changed and builds a fresh queue.
        if (receivers != null) {
            for (; ; ) {
                final ResultReceiver receiver = receivers.poll();
                if (receiver == null) break;
                receiver.send(1, data);
            }
        }

        return Boolean.TRUE;
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        boolean execute = Boolean.FALSE;
        final AbstractAsyncOperation operation =
                intent.getParcelableExtra("operation");
        if (intent.hasExtra("resultReceiver")) {
            final ResultReceiver receiver = intent.getParcelableExtra("resultReceiver");
            // The loop repeats because onExecute may remove the queue between the get and the add.
            for (; ; ) {
                ConcurrentLinkedQueue<ResultReceiver> receivers = pendingReceivers.get(operation);
                if (receivers == null) {
                    receivers = new ConcurrentLinkedQueue<ResultReceiver>();
                    // putIfAbsent settles a race between two first callers, and only the one whose
                    // queue is stored sets execute.
                    final ConcurrentLinkedQueue<ResultReceiver> prevReceivers =
                            pendingReceivers.putIfAbsent(operation, receivers);
                    if (prevReceivers != null) {
                        // すでに実行中にレシーバ通知待ちが積まれている
                        receivers = prevReceivers;
                    } else {
                        // 初レシーバ
                        execute = Boolean.TRUE;
                    }
                }
                // If remove fails, the draining loop in onExecute has already polled this receiver
                // and sent to it, so there is nothing to retry.
                receivers.add(receiver);
                // If the queue left the map meanwhile and the receiver was not taken, try again.
                if (pendingReceivers.get(operation) == receivers || !receivers.remove(receiver)) break;
            }
        } else {
            // Without a receiver nothing is queued, so each such intent triggers its own
            // execution.
            execute = Boolean.TRUE;
        }

        if (execute) {
            super.onStartCommand(intent, flags, startId);
        }

        return Service.START_NOT_STICKY;
    }

}
