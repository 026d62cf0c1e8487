package fensator.commons.workerservice;

import android.content.Context;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries out jobs of one kind that need the network. Runs on a worker thread.
 */
public interface NetworkWorker<J extends Job> {

    /**
     * @param callback 結果を受け取るレシーバ
     * @param handler  メインスレッドのハンドラ
     * @return 処理が終わった場合はtrue。falseなら後でやり直す
     */
    boolean process(J job, int flags, int commandId, ResultReceiver callback, Context context, Handler handler);

    void onNetworkStatusChanged(boolean isReachable);
}
