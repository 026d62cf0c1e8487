/*
 * Finishes a login with an OAuth token that has already been obtained. login removes every account
 * of the app's type whose name differs, saves the token and account name, and makes the token
 * service reload them. It then adds the account if it is absent, applies its settings, starts push
 * registration and refreshes the member's profile. The token service binding opened during login
 * stays open until close, and a latch lets the worker thread wait for the connection that arrives
 * on the main thread. clearLocalSession removes the stored token and every account after a failed
 * login.
 */
package jp.oblato.android.authenticator.worker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.io.Closeable;
import java.util.concurrent.CountDownLatch;

import app.inject.RoboInjectors;
import app.myself.MyselfProvider;
import jp.oblato.android.MixiSession;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.authenticator.OAuthAttributesStore;
import jp.oblato.android.push.PushServiceManager;
import jp.oblato.oauth.IOAuthTokenManager;
import jp.oblato.oauth.OAuthAttributes;
import jp.oblato.oauth.OAuthTokenManagerService;

/**
 * 取得済みのOAuthトークンでログインを完了させる。
 * 別名のアカウントを削除 -> トークンを保存 -> アカウントを追加 -> プッシュ通知を登録 -> 自分の情報を取得 の順に行う。
 * ログインローダーのバックグラウンドスレッドから使う。
 */
public final class MixiLoginWorker implements Closeable {

    private static final String TAG = "MixiLoginWorker";

    private final Context mContext;

    /** トークン管理サービスとの接続。接続されるとラッチが外れる */
    private final CountDownLatch mConnected = new CountDownLatch(1);
    /**
     * Written by the connection callback on the main thread and read by the worker after the latch
     * opens; the latch's countDown/await pair makes the write visible to the worker.
     */
    private IOAuthTokenManager mTokenManager;
    /**
     * True from a successful bindService until close, so close unbinds only a connection that was
     * really bound.
     */
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mTokenManager = IOAuthTokenManager.Stub.asInterface(service);
            // Counting down an already-open latch does nothing, so a reconnection does not disturb
            // a later await.
            mConnected.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The latch is not reset here, so after a disconnect reloadToken sees a null manager
            // and skips isAuthorized.
            mTokenManager = null;
        }
    };

    public MixiLoginWorker(final Context context) {
        // The application context is kept. login and clearLocalSession cast it to MixiSession, so
        // the Application must be one.
        mContext = context.getApplicationContext();
    }

    /**
     * @param accountName アカウント名(メールアドレス)
     * @param attributes トークン
     * @param initializeAccount アカウントの同期設定を初期化するならtrue
     */
    public void login(final String accountName, final OAuthAttributes attributes, final boolean initializeAccount)
            throws Exception {
        if (accountName == null || attributes == null) {
            throw new IllegalArgumentException("accountName and attributes must be non-null");
        }
        // 別名のアカウントは先に削除し、残るのは一つだけにする。セッションは削除をログアウトとして扱い
        // 保存済みのトークンを消すので、新しいトークンを保存するより前に削除する
        final MixiSession session = (MixiSession) mContext;
        final AccountManager accountManager = AccountManager.get(mContext);
        Account account = null;
        // Example: accounts a@x and b@x with accountName a@x: b@x is removed and a@x is reused, so
        // no new account is added.
        for (Account existed : accountManager.getAccountsByType("jp.oblato.authenticator.MixiAccountType")) {
            if (accountName.equals(existed.name)) {
                account = existed;
            } else {
                accountManager.removeAccountExplicitly(existed);
            }
        }

        // OAuth属性を保存
        OAuthAttributesStore.saveAttributes(mContext, attributes);
        // Both are stored before reloadToken, which makes the service read these values back.
        OAuthAttributesStore.setAccountName(mContext, accountName);
        // トークン管理サービスは読み込み済みのトークンを返し続けるので、保存したトークンを読み直させる
        reloadToken();

        // 必要ならアカウント追加
        final boolean added = account == null;
        // A newly added account also has its settings initialised, even when initializeAccount is
        // false.
        if (added) {
            account = new Account(accountName, "jp.oblato.authenticator.MixiAccountType");
            // On false, login stops here with the new token already saved; clearLocalSession is
            // what removes it.
            if (!accountManager.addAccountExplicitly(account, null, null)) {
                throw new IllegalStateException("failed to add account: " + accountName);
            }
        }
        session.setAccount(account);
        if (added || initializeAccount) {
            AccountAuthHelper.initMixiAccountSettings(mContext, account);
        }

        // GCM再登録、受信サービス設定
        final PushServiceManager pushServiceManager = RoboInjectors.getScopedInjector(mContext)
                .getInstance(PushServiceManager.class);
        // A false result ends login with GcmRegistrationException after the account and session
        // are already set.
        if (!pushServiceManager.startRegistrationService(true, null)) {
            throw new GcmRegistrationException("failed to start push registration");
        }

        // Failures here are only logged, so the login still counts as successful. Fetched anew (not read
        // from what the provider holds), so "myself" and the drawer show the member now signed in.
        try {
            RoboInjectors.getScopedInjector(mContext).getInstance(MyselfProvider.class).refreshProfile();
        } catch (Exception e) {
            Log.e(TAG, "failed to fetch myself just after login", e);
        }
    }

    /**
     * トークン管理サービスにバインドし、isAuthorized()で保存済みのトークンを読み直させる。
     * 接続はメインスレッドに届くので、バックグラウンドスレッドから呼ぶ。
     */
    private void reloadToken() throws Exception {
        // BIND_AUTO_CREATE starts the service if needed; the result is kept so close unbinds only
        // a bound connection.
        mBound = mContext.bindService(new Intent(mContext, OAuthTokenManagerService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        if (!mBound) {
            Log.e(TAG, "failed to bind token service");
            // A failed bind is only logged, and login goes on without the reload.
            return;
        }
        // Waits with no timeout for onServiceConnected, which runs on the main thread, so calling
        // this on the main thread would never return.
        mConnected.await();
        if (mTokenManager != null) {
            // isAuthorized's return value is ignored.
            mTokenManager.isAuthorized();
        }
    }

    /**
     * ログインに失敗したときに、保存したトークンとアカウントを消す。
     */
    public void clearLocalSession() {
        OAuthAttributesStore.clearAttributes(mContext);
        final AccountManager accountManager = AccountManager.get(mContext);
        // Every account of the type is removed, not only the one this login added.
        for (Account account : accountManager.getAccountsByType("jp.oblato.authenticator.MixiAccountType")) {
            accountManager.removeAccountExplicitly(account);
        }
        ((MixiSession) mContext).setAccount(null);
    }

    @Override
    public void close() {
        // The loaders close it on every path; the token service stays bound until then.
        if (mBound) {
            // Cleared before unbinding so a second close does nothing.
            mBound = false;
            mContext.unbindService(mConnection);
        }
    }
}
