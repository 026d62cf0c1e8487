package jp.oblato.android.xmpp;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import fileutil.IoUtils;
import jp.oblato.android.app.message.ui.entity.MixiXmppMessageV2;
import jp.oblato.android.myself.MyselfHelperProvider;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.message.MixiMessageV2;
import com.google.gson.Gson;

/**
 * Opens the XMPP connection off the main thread and retries a failed connect a few times, each
 * after a longer wait. The listener hears of each outcome, and of each message the server pushes,
 * on the main thread.
 */
public class MixiXMPPConnectionManager {

    private static final String TAG = "MixiXMPPConnectionManager";

    /**
     * Retries after a failed connect; then onReconnectFailed.
     */
    private static final int MAX_RETRIES = 3;

    private static final long RETRY_DELAY_MS = 5000L;

    public final Context context;

    /**
     * Posts to the main thread; the scheduled connect and retries go through it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable connectRunnable = new ConnectTask(this);

    private final Runnable retryRunnable = new RetryConnectTask(this);

    private final Runnable disconnectRunnable = new DisconnectTask(this);

    public XmppConnection connection;

    public volatile boolean connecting;

    public Listener listener;

    /**
     * No service is bound by this manager; the flag stays false.
     */
    public boolean bound;

    public ServiceConnection serviceConnection;

    private HandlerThread workerThread;

    private Handler worker;

    private int retries;

    public MixiXMPPConnectionManager(Context context) {
        this.context = context;
    }

    /**
     * Starts the worker thread and resets the retry count.
     */
    public final void prepare() {
        retries = 0;
        if (workerThread == null) {
            workerThread = new HandlerThread(TAG);
            workerThread.start();
            worker = new Handler(workerThread.getLooper());
        }
    }

    public final void connect() {
        final XmppConnection target = connection;
        if (target == null || worker == null || connecting) {
            return;
        }
        connecting = true;
        worker.post(() -> {
            boolean connected;
            MixiApiClient client = null;
            try {
                // The chat server takes the user's OAuth access token as the password.
                client = MixiApiClientFactory.createDefault(context);
                final String token = client.getAccessToken(false);
                target.connect(MyselfHelperProvider.getHelper(context).getMyself().getId(), token,
                        this::onBody);
                connected = true;
            } catch (IOException | RuntimeException e) {
                // The API's failures (no account, refused token, network) are runtime exceptions.
                Log.w(TAG, "connect failed: " + e.getMessage());
                connected = false;
            }
            IoUtils.closeQuietly(client);
            final boolean result = connected;
            handler.post(() -> onConnectFinished(result));
        });
    }

    /**
     * A message stanza's body is the message as JSON; the listener hears of it on the main thread.
     */
    private void onBody(String body) {
        final MixiMessageV2 message;
        try {
            message = MixiXmppMessageV2.fromJson(new Gson(), body);
        } catch (RuntimeException e) {
            Log.w(TAG, "unreadable message: " + body);
            return;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onMessageReceived(message);
            }
        });
    }

    private void onConnectFinished(boolean connected) {
        connecting = false;
        if (connected) {
            retries = 0;
            if (listener != null) {
                listener.onConnected();
            }
        } else {
            handler.postDelayed(retryRunnable, RETRY_DELAY_MS * (retries + 1));
        }
    }

    /**
     * A retry after a failed connect, run by RetryConnectTask.
     */
    static void retryConnect(MixiXMPPConnectionManager manager) {
        if (manager.retries >= MAX_RETRIES) {
            if (manager.listener != null) {
                manager.listener.onReconnectFailed();
            }
            return;
        }
        manager.retries++;
        manager.connect();
    }

    public final void disconnect() {
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
            handler.post(() -> {
                if (listener != null) {
                    listener.onDisconnected();
                }
            });
        }
    }

    /**
     * Cancels pending connects, closes the connection on the worker and stops it.
     */
    public final void release() {
        handler.removeCallbacks(connectRunnable);
        handler.removeCallbacks(retryRunnable);
        listener = null;
        if (worker != null) {
            worker.post(disconnectRunnable);
            workerThread.quitSafely();
            worker = null;
            workerThread = null;
        }
    }

    public interface Listener {
        void onMessageReceived(MixiMessageV2 message);

        void onConnected();

        void onReconnectFailed();

        void onDisconnected();
    }

    /**
     * Runnable that calls connect() on the captured manager, so connecting can run on another
     * thread.
     */
    static class ConnectTask implements Runnable {
        final MixiXMPPConnectionManager connectionManager;

        ConnectTask(final MixiXMPPConnectionManager connectionManager) {
            super();
            this.connectionManager = connectionManager;
        }

        @Override
        public void run() {
            this.connectionManager.connect();
        }
    }

    /**
     * Runnable that passes the captured manager to MixiXMPPConnectionManager.retryConnect each time
     * it is run.
     */
    static class RetryConnectTask implements Runnable {
        final MixiXMPPConnectionManager connectionManager;

        RetryConnectTask(final MixiXMPPConnectionManager connectionManager) {
            super();
            this.connectionManager = connectionManager;
        }

        @Override
        public void run() {
            MixiXMPPConnectionManager.retryConnect(this.connectionManager);
        }
    }

    /**
     * Runnable that calls disconnect() on the captured manager; it holds no other state.
     */
    static class DisconnectTask implements Runnable {
        final MixiXMPPConnectionManager connectionManager;

        DisconnectTask(final MixiXMPPConnectionManager connectionManager) {
            super();
            this.connectionManager = connectionManager;
        }

        @Override
        public void run() {
            this.connectionManager.disconnect();
        }
    }
}
