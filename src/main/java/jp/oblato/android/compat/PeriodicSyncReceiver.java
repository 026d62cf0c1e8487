/*
 * Broadcast receiver with two jobs. On boot completed, or on a package-replaced broadcast whose
 * data is exactly the app's package URI, it schedules the full set of syncs for the first account
 * of a fixed type. On the custom start-sync action it requests one sync, building the account,
 * authority and extras from the intent. Any exception thrown during handling is logged as a
 * warning and swallowed, so a bad broadcast never crashes the receiver.
 */
package jp.oblato.android.compat;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Objects;

import app.sync.SyncManager;

public class PeriodicSyncReceiver extends BroadcastReceiver {
    /**
     * Only the first account of the type is used; when none exists, nothing is scheduled.
     */
    private static void triggerSyncs(Context context) {
        Context appContext = context.getApplicationContext();
        Account account = null;
        Account[] accounts = AccountManager.get(appContext).getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        if (accounts.length >= 1) {
            account = accounts[0];
        }
        if (account != null) {
            SyncManager syncManager = new SyncManager(appContext, account);
            syncManager.scheduleContactsSync();
            syncManager.scheduleGraphSync();
            syncManager.scheduleMessageSync();
            syncManager.scheduleFeedbackSync();
            syncManager.scheduleApplicationUserRequestSync();
            syncManager.scheduleReminderSync();
            syncManager.schedulePeriodicAnalysisSync();
            syncManager.scheduleOfflineTaskSync();
            syncManager.scheduleUserBranchSync();
            syncManager.scheduleCommentedEntriesSync();
            syncManager.schedulePeriodicFeatureContentSync();
            syncManager.scheduleVisitorSync();
            syncManager.scheduleCommunitySync();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // The replaced-package case compares the whole data URI string, so only that exact
            // package matches. A null getData() would throw here and be caught below.
            if (Intent.ACTION_BOOT_COMPLETED.equals(action) || (
                    Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()) && "package:jp.oblato".equals(
                            intent.getData().toString()))) {
                triggerSyncs(context);
            } else if ("jp.oblato.android.compat.periodicsyncutils.ACTION_START_SYNC".equals(action)) {
                // Missing extras come through as null; if building the Account or requesting the
                // sync throws because of that, the catch below only logs it.
                String accountName = intent.getStringExtra("accountName");
                String accountType = intent.getStringExtra("accountType");
                String authority = intent.getStringExtra("authority");
                Bundle extras = intent.getParcelableExtra("extras");
                ContentResolver.requestSync(new Account(accountName, accountType), authority, extras);
            }
        } catch (Exception e) {
            // Falls back to an empty message when the exception has none.
            Log.w("PeriodicSyncReceiver", Objects.toString(e.getMessage(), ""), e);
        }
    }

}
