/*
 * Removes every account of one fixed account type from the given AccountManager, first cancelling
 * each account's syncs through a SyncManager built for that account.
 */
package jp.oblato.android.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import app.sync.SyncManager;

/**
 * 指定した種別のアカウントをすべて削除します。
 */
public class AccountRemover {

    /**
     * 与えられた AccountManager から該当するアカウントを削除します。
     *
     * @param context        Context
     * @param accountManager AccountManager
     */
    public static void removeAccounts(final Context context,
                                      final AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        for (Account account : accounts) {
            new SyncManager(context, account).cancelAllSyncs();
            // The null callback and handler mean this call returns without waiting, and its result
            // is not checked here.
            accountManager.removeAccount(account,
                    null,
                    null);
        }
    }
}
