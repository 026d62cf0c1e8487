/*
 * Holds the app-wide login state: the single device account of the app's account type, a session
 * key, and listener lists that are told when accounts change or the session ends. onCreate sets up
 * crash reporting, ads, injection and debug checks, then starts SessionInitTask, which loads and
 * prunes accounts, runs version migrations and requests syncs. Two one-shot latches separate those
 * phases. Getters such as getCurrentAccount block until the accounts are loaded, and awaitAppReady
 * blocks until migrations and sync requests are done as well. When the account listener reports a
 * removal while an account is held, local data is cleared and logout and session-ended callbacks
 * are posted on the main-thread handler.
 */
package jp.oblato.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoInitException;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;
import com.zenvevex.sdk.ZenveVex;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import app.account.AccountChangeNotifier;
import badge.AppBadgeHelper;
import app.compare.ObjectUtils;
import compat.MiscApiCompat;
import app.debug.DebuggableChecker;
import device.DeviceInfo;
import app.inject.RoboInjectors;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.android.app.AccountRemovalProgress;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.authenticator.AccountTypes;
import jp.oblato.android.authenticator.OAuthAttributesStore;
import jp.oblato.android.authenticator.SignOutHelper;
import jp.oblato.android.common.ui.MixiAccountChangeDelegate;
import jp.oblato.android.common.utils.AccountRemover;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.push.PushServiceManager;
import jp.oblato.android.util.UserAgentConfig;
import jp.oblato.android.util.imagecache.NetworkImageManager;
import jp.oblato.android.version.entity.ApplicationVersion;
import app.platform.binding.PlatformApiBinder;
import setup.InjectionHelper;
import app.sync.FooterRenderer;
import app.sync.SyncManager;
import upgrade.AppVersionInfo;
import upgrade.ServiceInitializer;

import proguard.annotation.KeepApplication;

import fensator.commons.http.FixedHttpClient;

@KeepApplication
public final class MixiSession extends MultiDexApplication {
    public static final int SENTINEL = 0;
    static final String TAG = "MixiSession";

    public interface AccountChangeListener {
        /**
         * 現在ダウンロードされているmixiアカウント一覧が変更されたことを表します。
         */
        void onAccountsChanged();
    }

    public interface LogoutListener {
        /**
         * ログアウトを反映します。
         */
        void onLogout();
    }

    /**
     * セッション終了 (ログアウト) を受け取ります。実装側は使うコールバックだけを上書きします。
     */
    public interface SessionListener {
        default void onSessionClosed() {
        }

        default void onSessionFinished() {
        }

        default void onSessionExpired() {
        }

        default void onLogout() {
        }

        default void onFinishRequested() {
        }
    }

    /**
     * アカウントの切り替え (onSessionChanged) とログアウト (onSessionLost) を受け取ります。
     */
    public interface SessionStateListener {
        default void onSessionChanged() {
        }

        default void onSessionLost() {
        }
    }

    public interface OnSessionEndedListener {
        void onSessionEnded();
    }

    public interface OnSessionExpiredListener {
        void onSessionExpired();
    }

    /**
     * アプリケーション内での login session key
     */
    private String sessionKey;

    /**
     * The active account of the app's type, or null when logged out. It is written by
     * loadAccounts, onAccountsUpdated, setAccount, resetSession and notifyLogout.
     */
    private Account account;
    /**
     * Stays null until loadAccounts runs, which is why its getter waits on accountLoadedLatch
     * before returning it.
     */
    private AccountManager accountManager = null;
    /**
     * Released once in SessionInitTask after account loading, even if loading threw, so waiters
     * are not left blocked by a failed start.
     */
    private final CountDownLatch accountLoadedLatch = new CountDownLatch(1);
    /**
     * Released only after migrations and sync requests, which run after accountLoadedLatch is
     * released, so a return from awaitAppReady also means the account is loaded.
     */
    private final CountDownLatch appReadyLatch = new CountDownLatch(1);

    /**
     * Copy-on-write lists let a callback add or remove listeners while a notification loop
     * iterates its snapshot. Adding the same listener twice makes it get called twice.
     */
    private final CopyOnWriteArrayList<AccountChangeListener> accountChangeListeners
            = new CopyOnWriteArrayList<MixiSession.AccountChangeListener>();
    private final CopyOnWriteArrayList<LogoutListener> logoutListeners
            = new CopyOnWriteArrayList<LogoutListener>();
    private final CopyOnWriteArrayList<SessionListener> sessionListeners
            = new CopyOnWriteArrayList<SessionListener>();
    private final CopyOnWriteArrayList<SessionStateListener> sessionStateListeners
            = new CopyOnWriteArrayList<SessionStateListener>();
    private final CopyOnWriteArrayList<OnSessionEndedListener> sessionEndedListeners
            = new CopyOnWriteArrayList<OnSessionEndedListener>();
    private final CopyOnWriteArrayList<OnSessionExpiredListener> sessionExpiredListeners
            = new CopyOnWriteArrayList<OnSessionExpiredListener>();

    /**
     * Created in onCreate on the main thread before SessionInitTask starts, because account
     * loading and logout post work through it.
     */
    private Handler handler;

    private FirebaseAnalytics analytics;

    /**
     * Registered on the AccountManager at the end of loadAccounts. An addition re-reads the
     * account list; a removal logs out only if an account is currently held.
     */
    private final AccountChangeNotifier accountsUpdateListener = new AccountChangeNotifier() {
        @Override
        public void onAccountAdded() {
            MixiSession.this.onAccountsUpdated();
        }

        @Override
        public void onAccountRemoved() {
            // Skips a second logout when the account was already dropped, for example by
            // resetSession or an earlier notifyLogout.
            if (MixiSession.this.account == null) {
                return;
            }
            notifyLogout();
        }
    };

    /**
     * セッションの初期化タスクを行います。
     */
    final class SessionInitTask extends AsyncTaskV2<Void, Void, Void> {

        SessionInitTask() {
            super();

        }

        /**
         * Runs in two guarded phases: account loading, then upgrades and sync. A failure in one
         * phase is logged and reported but does not stop the next, and each phase's latch is
         * released in its finally block.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {
                try {
                    final String processName = MixiSession.this.getApplicationInfo().processName;
                    final long timeBeforeInjection = SystemClock.uptimeMillis();
                    RoboInjectors.getInjector(MixiSession.this);
                    final long timeAfterInjection = SystemClock.uptimeMillis();
                } catch (Exception e) {
                    // An injection failure is only logged, so loadAccounts still runs.
                    Log.e(TAG, Objects.toString(e.getMessage(), ""), e);
                }
                loadAccounts();
            } catch (final Throwable tr) {
                Log.e(TAG, Objects.toString(tr.getMessage(), ""), tr);
                FirebaseCrashlytics.getInstance().recordException(tr);
            } finally {
                // Released before upgrades, so account getters can go on while migrations are
                // still running.
                accountLoadedLatch.countDown();
            }

            try {
                // Migrations see the account already settled by the first phase and are told
                // whether one exists.
                MixiSession.this.runUpgrades();

                // アカウントが存在する場合、SyncServicesも初期化する
                if (MixiSession.this.account != null) {
                    MixiSession.this.initSyncServices();
                }
            } catch (final Throwable tr) {
                Log.e(TAG, Objects.toString(tr.getMessage(), ""), tr);
                FirebaseCrashlytics.getInstance().recordException(tr);
            } finally {
                appReadyLatch.countDown();
            }

            return null;
        }
    }

    /**
     * アプリケーション内共通のアカウント削除。
     */
    public final void removeAccountSync() {
        // Fetches the helper from the scoped injector on each call. The handler passed on must
        // already exist, and onCreate sets it before starting the init task.
        final SignOutHelper signOutHelper
                = RoboInjectors.getScopedInjector(this.getApplicationContext()).getInstance(SignOutHelper.class);
        signOutHelper.clearLocalData(this.handler);
    }

    /**
     * Picks the active account and reconciles AccountManager with the stored login state. With
     * zero or one account, or without authorization, an unauthorized account is dropped and all
     * accounts are removed. Having no account but authorization recreates the account under the
     * stored name. With two or more accounts and authorization, only the first account whose name
     * matches the stored name is kept. Every branch ends by registering accountsUpdateListener.
     */
    private void loadAccounts() {
        this.accountManager = AccountManager.get(this);
        final Account[] accounts = this.accountManager.getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        // Example: accounts [X, Y] give X here; the branches below may still replace or clear it.
        this.account = (accounts.length == 0 ? null : accounts[0]);

        final boolean authorized = AccountTypes.isNormalAccount(this.getApplicationContext());
        // Several accounts without authorization also take this branch, so all of them are
        // removed.
        if (accounts.length <= 1 || !authorized) {
            if (this.account != null && !authorized) {
                this.account = null;
                AccountRemover.removeAccounts(this.getApplicationContext(), this.accountManager);
            } else if (this.account == null && authorized) {
                final AccountManager ac = this.accountManager;
                final Account reauthorizedAccount = new Account(OAuthAttributesStore.getAccountName(
                        this.getApplicationContext()),
                        "jp.oblato.authenticator.MixiAccountType");
                // The password and user data are passed as null, so the re-added account carries
                // only the stored name.
                ac.addAccountExplicitly(reauthorizedAccount, null, null);
                setAccount(reauthorizedAccount);
                AccountAuthHelper.initMixiAccountSettings(this.getApplicationContext(),
                        reauthorizedAccount);
                RoboInjectors.getScopedInjector(this.getApplicationContext())
                        .getInstance(PushServiceManager.class)
                        .startRegistrationService(false, null);
            }
        } else {
            // 複数アカウントが存在する場合、例外パターン。
            // アプリ上のログイン中アカウントのみを残す
            final String loggedinAccountName = OAuthAttributesStore.getAccountName(this.getApplicationContext());
            this.account = null;
            final List<Account> unknownAccounts = new ArrayList<Account>();
            for (final Account account : accounts) {
                // The null check keeps only the first match; a second account with the same name
                // goes into unknownAccounts. Example: accounts A, B, C with stored name B keep B
                // and queue A and C, for a latch count of 2. A stored name D queues all three and
                // leaves account null.
                if (ObjectUtils.equalsNullSafe(account.name, loggedinAccountName) && this.account == null) {
                    this.account = account;
                } else {
                    unknownAccounts.add(account);
                }
            }
            // The count is at least one here, since two or more accounts exist and at most one is
            // kept.
            final CountDownLatch latch = new CountDownLatch(unknownAccounts.size());
            final AccountsLatchListener listener = new AccountsLatchListener(latch);
            // A looper of its own delivers removal callbacks while this thread blocks in await
            // below. The main handler could not be relied on for this, since the main thread may
            // itself be waiting in awaitAccountLoaded.
            final HandlerThread latchThread = new HandlerThread(TAG);
            latchThread.start();
            // Registered before any removal starts, so no removal callback is missed.
            this.accountManager.addOnAccountsUpdatedListener(listener, new Handler(latchThread.getLooper()), true);
            for (final Account account : unknownAccounts) {
                // Syncs are cancelled before removal, so none keeps running for an account being
                // deleted.
                new SyncManager(this.getApplicationContext(), account).cancelAllSyncs();
                this.accountManager.removeAccount(account, null, null);
            }
            try {
                // An interrupt ends the wait early, and the code then continues as if all removals
                // had been reported.
                latch.await();
            } catch (final InterruptedException e) {
            }
            if (this.account == null) {
                // ログイン中のアカウントが残っていない場合、ローカルデータを消す
                removeAccountSync();
            }
            // Unregistered only after the wait. The thread is then quit so its looper does not
            // outlive this call.
            this.accountManager.removeOnAccountsUpdatedListener(listener);
            latchThread.quit();
            // Reports the pruning, with the number of removed accounts, as a non-fatal exception.
            FirebaseCrashlytics.getInstance().recordException(
                    new LogException("removed unauthorized accounts on AccountManager except an authorized account : "
                            + unknownAccounts.size()));
        }

        // Registered last, after any pruning above, with immediate notification and the main
        // handler, so the listener starts watching only once the account choice is settled.
        this.accountManager.addOnAccountsUpdatedListener(this.accountsUpdateListener, this.handler, true);
    }

    /**
     * Android端末に登録されているアカウントに変更があった場合のコールバック。
     */
    private void onAccountsUpdated() {
        // Takes the first account of the type, or null if none remain. Listeners are then called
        // synchronously on the calling thread, account listeners before session-state listeners.
        final Account[] accounts = this.accountManager.getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        this.account = (accounts.length >= 1 ? accounts[0] : null);

        for (final AccountChangeListener listener : this.accountChangeListeners) {
            listener.onAccountsChanged();
        }
        for (final SessionStateListener listener : this.sessionStateListeners) {
            listener.onSessionChanged();
        }
    }

    private void notifyLogout() {
        // Local data is cleared and the account dropped right away. The listener calls are posted,
        // so they run after the current callback returns, in posting order: logout listeners
        // first, then session listeners.
        removeAccountSync();
        this.account = null;

        for (final LogoutListener listener : this.logoutListeners) {
            this.handler.post(new CallbackRunnable(listener));
        }
        // The session listeners are told the same way, on the handler thread.
        this.handler.post(this::notifySessionEnded);
    }

    /**
     * アカウント削除の進捗画面を起動します。
     */
    public void showAccountRemovalProgress() {
        // Blocks until accounts are loaded; with no account, nothing is shown.
        this.awaitAccountLoaded();
        if (this.account == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName(this.getPackageName(), AccountRemovalProgress.class.getName());
        // NEW_TASK is needed because an Application context starts the activity. CLEAR_TOP closes
        // any activities above an existing instance instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    private void initSyncServices() {
        // getCurrentAccount does not block here, since the init task calls this only after the
        // account latch is released.
        final SyncManager accountManager
                = new SyncManager(this.getApplicationContext(), this.getCurrentAccount());
        accountManager.requestInitialSync();
        accountManager.requestReminderForcedSync();

        // 利用許諾更新情報の同期を行う
        accountManager.requestApplicationUserRequestForcedSync();

        // メッセージ・コミュニティ同期
        accountManager.requestMessageSync();
        accountManager.requestCommunitySync();
    }

    /**
     * On first launch, only the version is saved. On an upgrade, each ApplicationVersion whose
     * needsMigration accepts the last saved code runs, in enum order. For example, last code 100
     * and current code 120 run each entry that needs migration from 100. A failed migration is
     * reported and the rest continue. With an equal or lower saved code, nothing runs and nothing
     * is saved.
     */
    private void runUpgrades() {
        if (AppVersionInfo.isFirstLaunch(this)) {
            // 初回起動時はマイグレーション不要
            AppVersionInfo.saveCurrentVersion(this);
        } else if (AppVersionInfo.getLastVersionCode(this) < AppBadgeHelper.getVersionCode(this)) {
            // Read before saveCurrentVersion below overwrites the stored values.
            final int lastVersionCode = AppVersionInfo.getLastVersionCode(this);
            final String application_version = AppVersionInfo.getLastVersionName(this);
            // アップデートされている場合はAPPLICATION_VERSION未満の実行されたことのないマイグレーション処理を実行する
            final SyncManager manager = new SyncManager(this, this.account);
            for (final ApplicationVersion applicationVersion : ApplicationVersion.values()) {
                if (applicationVersion.needsMigration(lastVersionCode)) {
                    try {
                        applicationVersion.migrate(this, manager, this.account != null);
                    } catch (final Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // 続行不能エラーは想定していない。
                    }
                }
            }

            // Passes the previous version name and the current one.
            ServiceInitializer.onVersionUpgraded(this, application_version, AppBadgeHelper.getVersionName(this));
            AppVersionInfo.saveCurrentVersion(this);
        }
    }

    /**
     * Each session listener receives all five callbacks in this fixed order. State listeners then
     * get onSessionLost, and ended listeners get onSessionEnded.
     */
    private void notifySessionEnded() {
        for (final SessionListener listener : this.sessionListeners) {
            listener.onSessionClosed();
            listener.onSessionFinished();
            listener.onSessionExpired();
            listener.onLogout();
            listener.onFinishRequested();
        }
        for (final SessionStateListener listener : this.sessionStateListeners) {
            listener.onSessionLost();
        }
        for (final OnSessionEndedListener listener : this.sessionEndedListeners) {
            listener.onSessionEnded();
        }
    }

    /**
     * Listeners are kept until removed; removal drops the first equal entry.
     */
    public void addSessionListener(final SessionListener listener) {
        this.sessionListeners.add(listener);
    }

    public void removeSessionListener(final SessionListener listener) {
        this.sessionListeners.remove(listener);
    }

    /**
     * Alias of addSessionListener; both add to the same list.
     */
    public void registerSessionListener(final SessionListener listener) {
        addSessionListener(listener);
    }

    public void unregisterSessionListener(final SessionListener listener) {
        removeSessionListener(listener);
    }

    public void addSessionStateListener(final SessionStateListener listener) {
        this.sessionStateListeners.add(listener);
    }

    public void removeSessionStateListener(final SessionStateListener listener) {
        this.sessionStateListeners.remove(listener);
    }

    public void addOnSessionEndedListener(final OnSessionEndedListener listener) {
        this.sessionEndedListeners.add(listener);
    }

    public void removeOnSessionEndedListener(final OnSessionEndedListener listener) {
        this.sessionEndedListeners.remove(listener);
    }

    /**
     * The session keeps no expiry of its own: a listener added here is held until removed.
     */
    public void addOnSessionExpiredListener(final OnSessionExpiredListener listener) {
        this.sessionExpiredListeners.add(listener);
    }

    public void removeOnSessionExpiredListener(final OnSessionExpiredListener listener) {
        this.sessionExpiredListeners.remove(listener);
    }

    /**
     * The delegate is stored as an AccountChangeListener and called from onAccountsUpdated.
     */
    public void addAccountChangeListener(final MixiAccountChangeDelegate listener) {
        this.accountChangeListeners.add(listener);
    }

    public void removeAccountChangeListener(final MixiAccountChangeDelegate listener) {
        this.accountChangeListeners.remove(listener);
    }

    /**
     * notifyLogout posts each logout listener to the main handler rather than calling it directly.
     */
    public void addLogoutListener(final LogoutListener listener) {
        this.logoutListeners.add(listener);
    }

    public void removeLogoutListener(final LogoutListener listener) {
        this.logoutListeners.remove(listener);
    }

    /**
     * mixi ログイン session key を返します。
     *
     * @return mixi ログイン session key
     */
    public String getSessionKey() {
        // Null until setSessionKey is called and again after resetSession; logout does not clear
        // it.
        return this.sessionKey;
    }

    /**
     * mixi/アカウント初期化が完了するまで待機します。
     */
    public void awaitAppReady() {
        try {
            this.appReadyLatch.await();
        } catch (final InterruptedException e) {
            // NOP
        }
    }

    /**
     * Blocks until accounts are loaded. It returns true only when an account is present and the
     * account type is normal, so an account without authorization still counts as logged out.
     */
    public boolean isLoggedIn() {
        this.awaitAccountLoaded();
        return this.account != null && AccountTypes.isNormalAccount(this.getApplicationContext());
    }

    public boolean isAccountLoaded() {
        // Non-blocking; true once the first init phase has ended, whether or not it succeeded.
        return this.accountLoadedLatch.getCount() == 0;
    }

    /**
     * mixi ログイン session key を設定します。
     *
     * @param sessionKey mixi ログイン session key
     */
    public void setSessionKey(final String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Drops the session key and the current account, as after a failed sign-in. No listener is
     * notified.
     */
    public void resetSession() {
        this.sessionKey = null;
        this.account = null;
    }

    /**
     * Volatile, so a flag set on one thread is seen by reads on another.
     */
    private volatile boolean authenticating;

    /** Whether a sign-in started by LoginLauncher is still running. */
    public boolean isAuthenticating() {
        return this.authenticating;
    }

    public void setAuthenticating(final boolean authenticating) {
        this.authenticating = authenticating;
    }

    /**
     * Replaces the account without notifying any listener or touching AccountManager.
     */
    public void setAccount(final Account account) {
        this.account = account;
    }

    public Account getCurrentAccount() {
        // Blocks the caller until the first init phase ends; may return null when logged out.
        this.awaitAccountLoaded();
        return this.account;
    }

    public Account getAccount() {
        return getCurrentAccount();
    }

    public AccountManager getAccountManager() {
        // Waits so that the manager assigned in loadAccounts is not read as null.
        this.awaitAccountLoaded();
        return this.accountManager;
    }

    public void awaitAccountLoaded() {
        // On interrupt this returns early, and the account may not be loaded yet.
        try {
            this.accountLoadedLatch.await();
        } catch (final InterruptedException e) {
            // NOP
        }
    }

    @Override
    public void onCreate() {
        final String processName = this.getApplicationInfo().processName;
        super.onCreate();
        try {
            ZenveVex.install(this);
        } catch (IllegalStateException e) {
            e.getMessage();
        }
        // Mobile ads are initialized on a separate thread so onCreate does not wait for them.
        new Thread(() -> MobileAds.initialize(this, new FooterRenderer())).start();
        try {
            // A Criteo failure is only logged, and startup continues without it.
            initAds();
        } catch (final CriteoInitException e) {
            Log.e(TAG, "Criteo initialization failure [reason: " + e.getMessage() + "]");
        }
        // Firebase is initialized before the Crashlytics call below uses it.
        FirebaseApp.initializeApp(this);

        // Firebase Crashlytics
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        this.handler = new Handler();

        final Context appContext = this.getApplicationContext();

        InjectionHelper.init(appContext);

        // Debug builds only. enableDefaults runs first; on API 28 and up, the VM and thread
        // policies are then replaced with ones that log violations and pass them to the listener
        // classes, each on a single-thread executor, with disk reads and writes allowed.
        if (new DebuggableChecker(this).isDebuggable()) {
            StrictMode.enableDefaults();
            if (Build.VERSION.SDK_INT >= 28) {
                StrictMode.VmPolicy.Builder vmPolicyBuilder
                        = new StrictMode.VmPolicy.Builder().detectNonSdkApiUsage()
                            .penaltyLog().penaltyListener(
                                    Executors.newFixedThreadPool(1), new VmViolationListener());
                if (Build.VERSION.SDK_INT >= 28) {
                    MiscApiCompat.allowNonSdkApiUsage(vmPolicyBuilder);
                }
                StrictMode.setVmPolicy(vmPolicyBuilder.build());

                StrictMode.setThreadPolicy(
                        new StrictMode.ThreadPolicy.Builder().detectAll().
                                penaltyLog().penaltyListener(
                                Executors.newFixedThreadPool(1), new ThreadViolationListener()
                        ).permitDiskWrites().permitDiskReads().build());
            }
        }

        final Context applicationContext = this.getApplicationContext();
        final int mixiUserAgent = UserAgentConfig.DEFAULT_CODE;
        FixedHttpClient.setApplicationContext(applicationContext);
        DeviceInfo.init(this.getApplicationContext());
        DeviceInfo.refresh(this.getApplicationContext());
        Tracer.init(this);

        PlatformApiBinder.bindPlatformService(this);

        MixiNotification.createNotificationChannels(this);

        // タスク生成
        new SessionInitTask().execute();
    }

    /**
     * Waits for loading so that accountManager is set before the listener is unregistered.
     */
    @Override
    public void onTerminate() {
        this.awaitAccountLoaded();
        this.accountManager.removeOnAccountsUpdatedListener(this.accountsUpdateListener);
        super.onTerminate();
    }

    /**
     * Criteoの広告ユニットを登録し、Criteoを初期化します。
     */
    private void initAds() throws CriteoInitException {
        // Registers eleven units of 300x250 and two of 320x100, with ids taken from string
        // resources.
        final String criteoAppId = getString(R.string.criteo_app_id);

        final List<AdUnit> adUnits = Arrays.asList(
                new BannerAdUnit(getString(R.string.criteo_adunit_01), new AdSize(300, 250)),
                new BannerAdUnit(getString(R.string.criteo_adunit_04), new AdSize(300, 250)),
                new BannerAdUnit(getString(R.string.criteo_adunit_05), new AdSize(300, 250)),
                new BannerAdUnit(getString(R.string.criteo_adunit_10), new AdSize(300, 250)),
                new BannerAdUnit(getString(R.string.criteo_adunit_08), new AdSize(300, 250)),
                new BannerAdUnit(getString(R.string.criteo_adunit_09), new AdSize(300, 250)),
                new BannerAdUnit(getString(R.string.criteo_adunit_11), new AdSize(300, 250)),
                new BannerAdUnit(getString(R.string.criteo_adunit_13), new AdSize(300, 250)),
                new BannerAdUnit(getString(R.string.criteo_adunit_14), new AdSize(300, 250)),
                new BannerAdUnit(getString(R.string.criteo_adunit_15), new AdSize(300, 250)),
                new BannerAdUnit(getString(R.string.criteo_adunit_12), new AdSize(300, 250)),

                new BannerAdUnit(getString(R.string.criteo_adunit_02), new AdSize(320, 100)),
                new BannerAdUnit(getString(R.string.criteo_adunit_03), new AdSize(320, 100))
        );

        // Keyed by ad unit id. A repeated id keeps only the later unit in the map, while Criteo
        // still receives the full list.
        HashMap<String, AdUnit> adUnitMap = new HashMap<String, AdUnit>();
        for (final AdUnit unit : adUnits) {
            adUnitMap.put(unit.getAdUnitId(), unit);
        }
        // Assigned before the Criteo init, the only call here that can throw CriteoInitException,
        // so lookups still work when that init fails.
        this.adUnitMap = adUnitMap;

        new Criteo.Builder(this, criteoAppId)
                .adUnits(adUnits).init();
    }

    private HashMap adUnitMap;

    /**
     * Returns the unit for that ad unit id, or null for an id that was not registered.
     */
    public AdUnit getAdUnit(final String parent) {
        return (AdUnit) this.adUnitMap.get(parent);
    }

    /**
     * 店頭デモ用の版か。デモ版は位置情報を使わず固定の場所を出す。この版はデモ版ではない。
     */
    public static boolean isDemoMode() {
        return false;
    }

    private NetworkImageManager networkImageManager;

    /**
     * アプリ内で共有する画像の取得・キャッシュ。初めて呼ばれたときに作る。
     */
    public NetworkImageManager getNetworkImageManager() {
        // Created lazily under the lock on this, so concurrent first calls share one instance.
        synchronized (this) {
            if (this.networkImageManager == null) {
                this.networkImageManager = new NetworkImageManager(this);
            }
            return this.networkImageManager;
        }
    }

    public NetworkImageManager getImageCache() {
        return getNetworkImageManager();
    }

    /**
     * AppEventエントリーポイント, 計測用
     */
    public FirebaseAnalytics getAnalytics() {
        // Uses the same locked lazy creation as the image manager; the instance is cached after
        // the first call.
        synchronized (this) {
            if (this.analytics == null) {
                this.analytics = FirebaseAnalytics.getInstance(this);
            }
            return this.analytics;
        }
    }
}
