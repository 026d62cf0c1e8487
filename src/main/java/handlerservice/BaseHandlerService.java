package handlerservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.inject.RoboInjectors;

/**
 * 受け取ったインテントを 1 本のワーカースレッドで順に処理するサービスの基底クラス。
 * {@link #onExecute(int, int, Intent)} が false を返した処理は、間をおいて再実行する。
 * 処理待ちがなくなるとサービスを止める。
 */
public abstract class BaseHandlerService extends Service {

    /** 再実行までの最初の待ち時間 (ms)。再実行のたびに倍にする */
    private static final long FIRST_RETRY_DELAY = 30 * 1000L;
    /** 再実行までの待ち時間の上限 (ms) */
    private static final long MAX_RETRY_DELAY = 5 * 60 * 1000L;

    private final String mName;
    private HandlerThread mThread;
    private Handler mHandler;
    /** 最後に受け取った startId */
    private volatile int mLastStartId;

    /**
     * @param name ワーカースレッドの名前
     */
    public BaseHandlerService(final String name) {
        mName = name;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();
        RoboInjectors.getScopedInjector(this).injectMembersWithoutViews(this);
        mThread = new HandlerThread(mName);
        mThread.start();
        mHandler = new WorkHandler(mThread.getLooper());
    }

    /** {@inheritDoc} */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final Task task = new Task(startId, intent, SystemClock.elapsedRealtime());
        mHandler.sendMessage(mHandler.obtainMessage(0, task));
        mLastStartId = startId;
        return START_NOT_STICKY;
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        mThread.quit();
        super.onDestroy();
        RoboInjectors.destroy2(this);
    }

    /** {@inheritDoc} */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * ワーカースレッドで呼ばれる。
     *
     * @param startId onStartCommand の startId
     * @param startTime 最初の実行からの経過時間 (ms)。最初の実行では 0 に近い
     * @param intent 受け取ったインテント
     * @return 処理を終えたなら true。false なら間をおいて再実行する
     */
    public abstract boolean onExecute(int startId, int startTime, Intent intent);

    /**
     * One start request and the time it was first received.
     */
    private static final class Task {
        final int startId;
        final Intent intent;
        final long firstTime;
        long retryDelay = FIRST_RETRY_DELAY;

        Task(final int startId, final Intent intent, final long firstTime) {
            this.startId = startId;
            this.intent = intent;
            this.firstTime = firstTime;
        }
    }

    private final class WorkHandler extends Handler {

        WorkHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            final Task task = (Task) msg.obj;
            final long elapsed = SystemClock.elapsedRealtime() - task.firstTime;
            if (onExecute(task.startId, (int) Math.min(elapsed, Integer.MAX_VALUE), task.intent)) {
                // stopSelf(startId) stops the service only when given the latest start id, and
                // only once no tasks are waiting (or retrying), so those keep it alive.
                final int lastStartId = mLastStartId;
                if (!hasMessages(0)) {
                    stopSelf(lastStartId);
                }
                return;
            }
            sendMessageDelayed(obtainMessage(0, task), task.retryDelay);
            task.retryDelay = Math.min(task.retryDelay * 2, MAX_RETRY_DELAY);
        }
    }
}
