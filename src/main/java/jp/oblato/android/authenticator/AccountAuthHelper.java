/*
 * Starts or renews sign-in for the app's single account type through AccountManager, and turns on
 * sync features for an account. refreshAuthentication and authenticateFromFragment check whether
 * the application session holds a current account and pass that flag down. authenticateWithTarget
 * wraps the outcome in a HomeRedirectCallback. Every path ends in authenticateAccount, which
 * updates credentials, adds an account, or rebuilds the account on a background thread from stored
 * OAuth attributes. AccountManager results reach the AuthCallback through AccountUpdateCallback.
 */
package jp.oblato.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import jp.oblato.android.MixiSession;
import jp.oblato.oauth.OAuthAttributes;
import app.sync.SyncManager;

public class AccountAuthHelper {
    /**
     * Enables twelve sync features, one call each, through a single SyncManager bound to the given
     * account.
     */
    public static void initMixiAccountSettings(final Context context, final Account account) {
        final SyncManager syncManager = new SyncManager(context, account);
        syncManager.enableFeedbackNotificationSync();
        syncManager.enableMessageSync();
        syncManager.setGraphSyncEnabled(true);
        syncManager.enableApplicationUserRequestSync();
        syncManager.enableReminderSync();
        syncManager.enableCommentedEntriesSync();
        syncManager.enableAnalysisSync();
        syncManager.enableOfflineTaskSync();
        syncManager.enableUserBranchSync();
        syncManager.enableFeatureContentSync();
        syncManager.enableVisitorNotificationSync();
        syncManager.enableCommunitySync();
    }

    public static void refreshAuthentication(Activity activity, AuthCallback callback) {
        // The cast requires the activity's Application to be the session class; any other
        // Application class throws ClassCastException here.
        final MixiSession session = (MixiSession) activity.getApplication();
        final boolean hasAccount = session.getCurrentAccount() != null;
        authenticateAccount(activity, hasAccount, callback);
    }

    public static void authenticateWithTarget(Activity activity, boolean hasAccount, String influenceScreen, String nextUrl) {
        AuthCallback callback = new HomeRedirectCallback(activity, influenceScreen, nextUrl);
        authenticateAccount(activity, hasAccount, callback);
    }

    // Refreshes the existing account's credentials; otherwise restores the account from the
    // stored OAuth attributes in the background, or starts the add-account flow.
    public static void authenticateAccount(Activity activity, boolean hasAccount, AuthCallback callback) {
        // Locking on the class object keeps concurrent callers from dispatching add or update
        // requests at the same moment. The AccountManager calls below return at once and finish
        // later, so the lock covers only the dispatch, not the completion.
        synchronized (AccountAuthHelper.class) {
            Context context = activity;
            AccountManager accountManager = AccountManager.get(context);
            AccountUpdateCallback amCallback = new AccountUpdateCallback(callback);
            if (hasAccount) {
                // Only the first account of the type is used, because
                // AccountAuthenticator.addAccount refuses to create a second one.
                Account[] accounts = accountManager.getAccountsByType("jp.oblato.authenticator.MixiAccountType");
                if (accounts.length > 0) {
                    // The cached token is invalidated before updateCredentials, so AccountManager
                    // no longer hands out the old value while the user signs in again.
                    String cachedToken = accountManager.peekAuthToken(accounts[0], "mixiOAuth2AuthToken");
                    accountManager.invalidateAuthToken("jp.oblato.authenticator.MixiAccountType", cachedToken);
                    accountManager.updateCredentials(accounts[0], "mixiOAuth2AuthToken", null, activity, amCallback, null);
                } else {
                    // The session has an account but AccountManager holds none of this type, so a
                    // new add-account flow is started with the activity, which launches the login
                    // screen.
                    accountManager.addAccount("jp.oblato.authenticator.MixiAccountType", "mixiOAuth2AuthToken", null, null, activity, amCallback, null);
                }
            } else {
                // The application context is used because the background thread below may outlive
                // the activity.
                context = activity.getApplicationContext();
                String accountName = OAuthAttributesStore.getAccountName(context);
                OAuthAttributes attributes = OAuthAttributesStore.getOAuthAttributes(context);
                String authToken = attributes != null ? attributes.getRefreshToken() : null;
                int loginMode = MixiSession.SENTINEL;
                Account[] accounts = AccountManager.get(context).getAccountsByType("jp.oblato.authenticator.MixiAccountType");
                Account account = accounts.length >= 1 ? accounts[0] : null;
                // Rebuild in the background only when a stored account name and a refresh token
                // both exist and the registered account is missing or has another name. For
                // example, stored name "a" with no registered account starts the thread. A
                // registered "a" instead falls to addAccount, which the authenticator cancels
                // because an account already exists. The thread gets the raw callback, not the
                // AccountManager wrapper.
                if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(authToken) && (account == null || !account.name.equals(accountName))) {
                    new Thread(new AddAccountRunnable(context, accountName, callback, null)).start();
                } else {
                    accountManager.addAccount("jp.oblato.authenticator.MixiAccountType", "mixiOAuth2AuthToken", null, null, activity, amCallback, null);
                }
            }
        }
    }

    /**
     * Same session check as refreshAuthentication, but success opens the home screen with the
     * given influence screen and next URL.
     */
    public static void authenticateFromFragment(FragmentActivity fragment, String influenceScreen, String nextUrl) {
        final MixiSession session = (MixiSession) fragment.getApplication();
        final boolean hasAccount = session.getCurrentAccount() != null;
        authenticateWithTarget(fragment, hasAccount, influenceScreen, nextUrl);
    }

    /**
     * Receives the outcome of an authentication attempt; HomeRedirectCallback, for example, acts
     * only on success.
     */
    public interface AuthCallback {

        void onSuccess();

        void onFailure();
    }
}
