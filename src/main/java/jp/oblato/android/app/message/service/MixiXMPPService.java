/*
 * Keeps an XMPP connection open for messaging and passes received messages and connection changes
 * on as local broadcasts. Each start command records the thread and session ids and cancels any
 * pending self-stop, and it opens a connection only when none is connected or connecting. Delayed
 * self-stops go through one shared handler and runnable, and they apply only when the caller's
 * session id matches the current one. Ending or expiry of the app session stops the service at
 * once. Once connected, loaders create an observer for the signed-in user and refresh the online
 * status, and onDestroy removes every registration that onCreate made.
 */
package jp.oblato.android.app.message.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.BaseLoaderService;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.android.xmpp.MixiXMPPConnectionManager;
import jp.oblato.android.xmpp.XmppConnection;
import jp.oblato.api.entity.message.MixiMessageV2;

public class MixiXMPPService extends BaseLoaderService implements
        MixiXMPPConnectionManager.Listener {

    /**
     * Created in onCreate and set to null in onDestroy, so the static helpers do nothing once the
     * service is destroyed.
     */
    Handler mHandler;
    /**
     * Session id from the latest start command, compared by the delayed-stop helpers.
     */
    String mSessionId;

    /**
     * A single instance, so removeCallbacks can cancel a pending stop before another one is
     * posted.
     */
    final Runnable mStopSelfRunnable = new StopSelfRunnable(this);

    private final BroadcastReceiver mLifecycleReceiver = new LifecycleEventReceiver(this);

    @Inject
    private MyselfHelper mMyselfHelper;

    private MixiXMPPConnectionManager mXmppManager;

    final Runnable mRefreshStatusRunnable = new RefreshStatusRunnable(this);

    private LocalBroadcastManager mBroadcastManager;

    private SessionListener mSessionListener;

    private String mThreadId;

    /**
     * Stops the service after 3 minutes if the given session is the current one.
     */
    static void stopSelfAfterLongDelay(MixiXMPPService service, String sessionId) {
        // Posting anew replaces any pending stop, so the latest matching call sets the delay, here
        // 180000 ms = 3 minutes; a session id that does not match leaves the schedule unchanged.
        if (ObjectUtils.equalsNullSafe((Object) service.mSessionId, (Object) sessionId)
                && service.mHandler != null) {
            service.mHandler.removeCallbacks(service.mStopSelfRunnable);
            service.mHandler.postDelayed(service.mStopSelfRunnable, 180000L);
        }
    }

    /**
     * Stops the service after 30 seconds if the given session is the current one.
     */
    static void stopSelfAfterShortDelay(MixiXMPPService service, String sessionId) {
        // Same rescheduling as the long delay, but with 30000 ms = 30 seconds.
        if (ObjectUtils.equalsNullSafe((Object) service.mSessionId, (Object) sessionId)
                && service.mHandler != null) {
            service.mHandler.removeCallbacks(service.mStopSelfRunnable);
            service.mHandler.postDelayed(service.mStopSelfRunnable, 30000L);
        }
    }

    static void updateOceanObserverConfigurations(MixiXMPPService service, String value) {
        // restartLoader replaces any loader running under this id, so only the latest value is
        // applied.
        service.getLoaderManager().restartLoader(R.id.loader_id_update_ocean_observer_configurations,
                null, new UpdateOceanObserverConfigurationsCallbacks(service, value));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();

        // The lifecycle receiver listens only for local broadcasts with this action, and it is
        // unregistered in onDestroy.
        this.mBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.mBroadcastManager
                .registerReceiver(
                        this.mLifecycleReceiver,
                        new IntentFilter(
                                "jp.oblato.android.app.message.service.MixiXMPPService.ACTION_LIFECYCLE_EVENT"));

        mXmppManager = new MixiXMPPConnectionManager(getApplicationContext());

        // Both session callbacks go through one listener object, which onDestroy removes and
        // clears.
        if (mSessionListener == null) {
            mSessionListener = new SessionListener();
            MixiSession applicationContext = (MixiSession) getApplicationContext();
            applicationContext.addOnSessionEndedListener(
                    (MixiSession.OnSessionEndedListener) mSessionListener);
            applicationContext.addOnSessionExpiredListener(
                    (MixiSession.OnSessionExpiredListener) mSessionListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mThreadId = intent.getStringExtra(
                "jp.oblato.android.app.message.service.MixiXMPPService.EXTRA_THREAD_ID");
        mSessionId = intent.getStringExtra(
                "jp.oblato.android.app.message.service.MixiXMPPService.EXTRA_SESSION_ID");

        // A new start keeps the service alive, so any scheduled stop is cancelled.
        mHandler.removeCallbacks(mStopSelfRunnable);

        // An existing or pending connection is reused and only the ids above are updated.
        if ((mXmppManager.connection != null && mXmppManager.connection.isConnected())
                || mXmppManager.connecting) {
            return START_NOT_STICKY;
        }
        // The manager is prepared and given this service as listener before a fresh connection
        // object is attached.
        mXmppManager.prepare();
        mXmppManager.listener = this;
        XmppConnection connection = new XmppConnection();
        mXmppManager.connection = connection;
        // A connection is made only when an account exists, and a pending connect runnable is
        // removed first so it cannot run as well.
        if (((MixiSession) mXmppManager.context.getApplicationContext())
                .getAccount() != null) {
            final Handler handler = mXmppManager.handler;
            final Runnable runnable = mXmppManager.connectRunnable;
            handler.removeCallbacks(runnable);
            mXmppManager.connect();
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Callbacks are removed while the handler is still set, because it is nulled further down.
        mHandler.removeCallbacks(mStopSelfRunnable);
        mHandler.removeCallbacks(mRefreshStatusRunnable);

        if (mSessionListener != null) {
            MixiSession applicationContext = (MixiSession) getApplicationContext();
            applicationContext.removeOnSessionEndedListener(
                    (MixiSession.OnSessionEndedListener) mSessionListener);
            applicationContext.removeOnSessionExpiredListener(
                    (MixiSession.OnSessionExpiredListener) mSessionListener);
            mSessionListener = null;
        }

        // The flag is cleared before unbinding, so the unbind call is made at most once.
        if (mXmppManager.bound) {
            mXmppManager.bound = false;
            final Context context = mXmppManager.context;
            final ServiceConnection serviceConnection = mXmppManager.serviceConnection;
            context.unbindService(serviceConnection);
        }

        mXmppManager.release();
        mHandler = null;
        this.mBroadcastManager.unregisterReceiver(this.mLifecycleReceiver);
        this.mBroadcastManager = null;
        super.onDestroy();
    }

    @Override
    public final void onMessageReceived(MixiMessageV2 message) {
        // Event types are 0 for a received message, 1 for connected, 2 for reconnect failed and 3
        // for disconnected.
        sendEvent(0, message);
    }

    @Override
    public final void onConnected() {
        // Uses the signed-in user's id to start the observer loader, refreshes the status, and
        // only then broadcasts the connected event.
        final String id = this.mMyselfHelper
                .getMyself().getId();
        getLoaderManager().restartLoader(R.id.loader_id_create_ocean_observer,
                  null,
                  new CreateOceanObserverCallbacks(
                        this,
                        id));
        refreshOnlineStatus();
        sendEvent(1, null);
    }

    @Override
    public final void onReconnectFailed() {
        sendEvent(2, null);
    }

    @Override
    public final void onDisconnected() {
        sendEvent(3, null);
    }

    /**
     * Broadcasts an XMPP event of the given type locally.
     */
    private void sendEvent(int eventType, MixiMessageV2 message) {
        // The manager is null after onDestroy, so later events are dropped.
        if (mBroadcastManager == null) {
            return;
        }
        final Intent intent = new Intent(
                "jp.oblato.android.app.message.service.MixiXMPPService.ACTION_XMPP_EVENT");
        intent.putExtra("jp.oblato.android.app.message.service.MixiXMPPService.EXTRA_EVENT_TYPE",
                eventType);
        // Only message events carry the message extra.
        if (message != null) {
            intent.putExtra("jp.oblato.android.app.message.service.MixiXMPPService.EXTRA_MESSAGE",
                    message);
        }
        mBroadcastManager.sendBroadcast(intent);
    }

    final void refreshOnlineStatus() {
        // Each call restarts the same loader id, which replaces any status update still in
        // progress.
        getLoaderManager().restartLoader(R.id.loader_id_update_online_status,
                null, new UpdateOnlineStatusCallbacks(this));
    }

    /**
     * Session end and session expiry both stop the service without delay.
     */
    private final class SessionListener implements MixiSession.OnSessionEndedListener,
            MixiSession.OnSessionExpiredListener {

        @Override
        public final void onSessionEnded() {
            MixiXMPPService.this.stopSelf();
        }

        @Override
        public final void onSessionExpired() {
            MixiXMPPService.this.stopSelf();
        }
    }
}
