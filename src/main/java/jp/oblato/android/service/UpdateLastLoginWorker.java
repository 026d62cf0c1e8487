/*
 * Records the user's last login as a WorkManager job through LastLoginClient, and closes the
 * client afterwards. A missing account ends the work as Failure, and any other throwable is
 * rethrown unchanged.
 */
package jp.oblato.android.service;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import jp.oblato.android.client.LastLoginClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import fileutil.IoUtils;

public class UpdateLastLoginWorker extends Worker {

    public UpdateLastLoginWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            Context context = getApplicationContext();
            LastLoginClient client = null;
            try {
                // The finally block closes the client on every path, including after the return
                // statements run.
                client = new LastLoginClient(context);
                client.updateLastLogin();
                return new ListenableWorker.Result.Success();
            } catch (MixiApiAccountNotFoundException e) {
                // アカウントが無い場合は失敗として扱う
                return new ListenableWorker.Result.Failure();
            } finally {
                IoUtils.closeQuietly(client);
            }
        } catch (Throwable e) {
            // sneakyThrow never returns normally; writing throw before it lets the compiler see
            // that the method ends here.
            throw sneakyThrow(e);
        }
    }

    // 検査例外を宣言せずにそのまま投げ直す
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // as-is without being wrapped.
        throw (T) thrown;
    }
}
