/*
 * Ties an activity's lifetime to the session's login state. It registers itself with the session
 * for logout and account-change events, and finishes the activity on logout. It keeps a hasAccount
 * flag that is saved and compared when the activity is re-created, so an account lost while the
 * activity was gone also finishes it. release must be called once the owner is done, to unregister
 * both listeners and drop the activity reference.
 */
package jp.oblato.android.common.ui;

import android.os.Bundle;

import jp.oblato.android.MixiSession;
import jp.oblato.android.common.BaseActivity;

public final class MixiAccountChangeDelegate
        implements MixiSession.LogoutListener, MixiSession.AccountChangeListener {

    private static final String SAVE_STATE_HAS_ACCOUNT =
            "jp.oblato.android.common.ui.MixiAccountChangeDelegate.SAVE_STATE_HAS_ACCOUNT";
    private MixiSession session;
    private BaseActivity activity;
    private boolean hasAccount;

    public MixiAccountChangeDelegate(MixiSession session, BaseActivity activity, Bundle savedInstanceState) {
        this.session = session;
        this.activity = activity;
        this.hasAccount = session.isLoggedIn();
        this.session.addAccountChangeListener(this);
        this.session.addLogoutListener(this);
        // Only a saved true against a current false leads to finish; a saved false with a live
        // account leaves the activity running.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_STATE_HAS_ACCOUNT)) {
            boolean savedHasAccount = savedInstanceState.getBoolean(SAVE_STATE_HAS_ACCOUNT, hasAccount);
            if (savedHasAccount != hasAccount) {
                // the account was lost while the activity was away
                if (!hasAccount && !activity.isFinishing()) activity.finish();
            }
        }
    }

    @Override
    public void onLogout() {
        hasAccount = false;
        // activity is null after release, so an event arriving later is ignored.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onAccountsChanged() {
        hasAccount = true;
    }

    public boolean hasAccount() {
        return hasAccount;
    }

    public void release() {
        activity = null;
        session.removeLogoutListener(this);
        session.removeAccountChangeListener(this);
        session = null;
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(SAVE_STATE_HAS_ACCOUNT, hasAccount);
    }
}
