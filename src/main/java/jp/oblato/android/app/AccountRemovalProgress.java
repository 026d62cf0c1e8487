/*
 * Logs the user out by removing the current account while a non-cancelable progress dialog covers
 * a blank screen. onCreate shows the dialog and registers this activity as a logout listener on
 * the MixiSession application. It then cancels all syncs and removes the account on a worker
 * thread. When the session reports the logout, onLogout opens the logged-off top screen, drops the
 * dialog and finishes. onDestroy unregisters the listener so the session keeps no reference to a
 * destroyed activity.
 */
package jp.oblato.android.app;

import android.accounts.Account;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.sync.SyncManager;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.logoff.MixiLogoffTopActivity;

/**
 * ログアウト時に表示する画面のActivity。
 */
public class AccountRemovalProgress extends jp.oblato.android.common.BaseActivity implements MixiSession.LogoutListener {

    public static final int NO_REQUEST_CODE = 0;

    /* Activity LifeCycle */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FrameLayout v = new FrameLayout(this);
        this.setContentView(v);

        // Dialog id 1 is the only id onCreateDialog builds itself, and onLogout removes the same
        // id.
        showDialog(1);

        MixiSession session = (MixiSession) getApplicationContext();
        // The listener is registered before the removal thread starts, so the logout callback
        // cannot arrive before this activity is listening.
        session.addLogoutListener(this);

        final Account currentAccount = session.getCurrentAccount();
        // Removing the account makes the session report the logout (onLogout).
        new Thread(() -> {
            // Syncs are cancelled first on the same worker thread, so the account is removed only
            // after cancelAllSyncs returns.
            new SyncManager(session, currentAccount).cancelAllSyncs();
            session.getAccountManager().removeAccount(currentAccount, null, null);
        }).start();
    }

    @Override
    protected final void onDestroy() {
        ((MixiSession) getApplicationContext()).removeLogoutListener(this);
        super.onDestroy();
    }

    /* Event Handlers */

    @Override
    public final void onLogout() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        final Intent intent = new Intent(this, MixiLogoffTopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        try {
            removeDialog(1);
        } catch (IllegalArgumentException e) {
            // 未Dismiss
        }
        finish();
    }

    @Override
    protected final Dialog onCreateDialog(int id) {
        switch (id) {
        case 1:
            return ProgressDialog.show(this, getString(R.string.account_removal_title),
                    getString(R.string.account_removal_message), true, false);
        default:
            return super.onCreateDialog(id);
        }
    }
}
