package jp.oblato.android.authenticator.worker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import java.io.Closeable;

import app.inject.RoboInjectors;
import app.myself.MyselfProvider;
import jp.oblato.android.MixiSession;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.authenticator.OAuthAttributesStore;
import jp.oblato.android.push.PushServiceManager;
import jp.oblato.oauth.OAuthAttributes;

/**
 * 取得済みのOAuthトークンでログインを完了させる。
 * トークンを保存 -> アカウントを追加 -> プッシュ通知を登録 -> 自分の情報を取得 の順に行う。
 * ログインローダーのバックグラウンドスレッドから使う。
 */
public final class MixiLoginWorker implements Closeable {

    private static final String TAG = "MixiLoginWorker";

    private final Context mContext;

    public MixiLoginWorker(final Context context) {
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
        // OAuth属性を保存
        OAuthAttributesStore.saveAttributes(mContext, attributes);
        OAuthAttributesStore.setAccountName(mContext, accountName);

        // 必要ならアカウント追加。別名のアカウントは先に削除し、残るのは一つだけにする
        final MixiSession session = (MixiSession) mContext;
        final AccountManager accountManager = AccountManager.get(mContext);
        Account account = null;
        for (Account existed : accountManager.getAccountsByType("jp.oblato.authenticator.MixiAccountType")) {
            if (accountName.equals(existed.name)) {
                account = existed;
            } else {
                accountManager.removeAccountExplicitly(existed);
            }
        }
        final boolean added = account == null;
        if (added) {
            account = new Account(accountName, "jp.oblato.authenticator.MixiAccountType");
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
        if (!pushServiceManager.startRegistrationService(true, null)) {
            throw new GcmRegistrationException("failed to start push registration");
        }

        // Failures here are only logged, so the login still counts as successful.
        try {
            RoboInjectors.getScopedInjector(mContext).getInstance(MyselfProvider.class).fetchPerson();
        } catch (Exception e) {
            Log.e(TAG, "failed to fetch myself just after login", e);
        }
    }

    /**
     * ログインに失敗したときに、保存したトークンとアカウントを消す。
     */
    public void clearLocalSession() {
        OAuthAttributesStore.clearAttributes(mContext);
        final AccountManager accountManager = AccountManager.get(mContext);
        for (Account account : accountManager.getAccountsByType("jp.oblato.authenticator.MixiAccountType")) {
            accountManager.removeAccountExplicitly(account);
        }
        ((MixiSession) mContext).setAccount(null);
    }

    @Override
    public void close() {
        // Holds no connection of its own; the loaders close it on every path.
    }
}
