/*
 * Implements the platform account authenticator for the app's account type. Each AccountManager
 * request is answered with either a result Bundle or an intent that opens the login activity.
 * addAccount allows only one account of the type. getAuthToken serves the stored access token only
 * to callers signed with the same key as this app. updateCredentials always sends the user back
 * through the login activity. A Handler on the main looper shows toasts, because authenticator
 * requests arrive on binder threads. applicationInfo and packageManager come through setter
 * injection and must be set before getAuthToken runs.
 */
package jp.oblato.android.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import javax.inject.Inject;

import app.home.ComponentFactory;
import jp.oblato.oauth.OAuthAttributes;
import app.compare.ObjectUtils;

import roboguice.inject.ContextSingleton;

/**
 * RoboGuice keeps one instance per context, so removalAllowed is shared by every request handled
 * through that context.
 */
@ContextSingleton
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    private final Context context;
    private final Handler handler;

    private ApplicationInfo applicationInfo;
    private PackageManager packageManager;
    /**
     * Cleared when addAccount hands out the login intent, and set once the base class's removal
     * check answers true with no intent.
     */
    private boolean removalAllowed;

    @Inject
    public AccountAuthenticator(final Context context) {
        super(context);

        this.context = context;
        // Bound to the main looper so that toasts posted from binder threads appear on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static void showAccountExistsToast(AccountAuthenticator authenticator) {
        Toast.makeText(authenticator.context, R.string.auth_error_doubled, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Bundle addAccount(final AccountAuthenticatorResponse response,
            final String accountType, final String authTokenType,
            final String[] requiredFeatures, final Bundle options) {
        Context context = this.context;
        final Account[] accounts = AccountManager.get(context)
                .getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        Bundle result = new Bundle();
        // The login activity is offered only while no account of the type exists.
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of it instead
        // of stacking another one.
        if (accounts.length == 0) {
            final Intent intent = new Intent(context, MixiAuthenticatorActivity.class);
            intent.putExtra(
                    AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            removalAllowed = false;
        } else {
            // With an account already present, the request is answered as canceled and a toast is
            // shown on the main thread. AccountAuthHelper relies on this to keep a single account.
            handler.post(() -> showAccountExistsToast(this));
            result.putInt(
                    AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_CANCELED);
            result.putString(
                    AccountManager.KEY_ERROR_MESSAGE, "Account is already set");
        }
        return result;
    }

    @Override
    public Bundle confirmCredentials(final AccountAuthenticatorResponse response,
                                     final Account account, final Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle editProperties(final AccountAuthenticatorResponse response,
            final String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAccountRemovalAllowed(final AccountAuthenticatorResponse response,
            final Account account)
            throws NetworkErrorException {
        // The flag is updated only when the base class gives a direct boolean answer, not when it
        // returns an intent that must be shown first.
        Bundle result = super.getAccountRemovalAllowed(response, account);
        if (result != null && result.containsKey(AccountManager.KEY_BOOLEAN_RESULT) &&
                !result.containsKey(AccountManager.KEY_INTENT)) {
            final boolean booleanResult = result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
            if (booleanResult && !removalAllowed) {
                removalAllowed = true;
            }
        }
        return result;
    }

    /**
     * Returns the stored access token only when OAuth attributes exist and the account's name
     * matches the stored account name. For example, account "a" against stored "b" gives null, and
     * so does a store with no attributes.
     */
    final Bundle getExistingAuthToken(Account account) {
        Context context = this.context;
        String primaryAccount = OAuthAttributesStore.getAccountName(context);
        OAuthAttributes attributes = OAuthAttributesStore.getOAuthAttributes(context);
        if (attributes != null && ObjectUtils.equalsNullSafe(account != null ? account.name : null, primaryAccount)) {
            Bundle result = ComponentFactory.bundleOf(AccountManager.KEY_ACCOUNT_NAME, primaryAccount, AccountManager.KEY_ACCOUNT_TYPE, "jp.oblato.authenticator.MixiAccountType");
            result.putString(AccountManager.KEY_AUTHTOKEN, attributes.getAccessToken());
            return result;
        } else {
            return null;
        }
    }

    @Override
    public Bundle getAuthToken(final AccountAuthenticatorResponse response,
            final Account account,
            final String authTokenType, final Bundle loginOptions) {
        // A null account is rejected with BAD_ARGUMENTS before the signature check runs.
        if (account == null) {
            Bundle result = new Bundle();
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_ARGUMENTS);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "Account argument missing");
            return result;
        }

        // Defaults to -1 when the options or the callerUid key are missing.
        int callerUid = -1;
        if (loginOptions != null) {
            callerUid = loginOptions.getInt("callerUid", -1);
        }
        // Only callers whose signature matches this app's uid get an answer. Any other result of
        // checkSignatures, an unknown uid included, is refused with BAD_REQUEST.
        final boolean compatible = packageManager.checkSignatures(
                applicationInfo.uid, callerUid) == PackageManager.SIGNATURE_MATCH;
        if (!compatible) {
            Bundle result = new Bundle();
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_REQUEST);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "The caller isn't authorized to perform this kind of request");
            return result;
        }

        // Only the refresh token type is served; every other type is answered with
        // UNSUPPORTED_OPERATION.
        if (ObjectUtils.equalsNullSafe(authTokenType, "jp.oblato.android.authenticator.token.refresh")) {
            Bundle existingAuthToken = getExistingAuthToken(account);
            if (existingAuthToken != null) {
                return existingAuthToken;
            }
        } else {
            Bundle result = new Bundle();
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "Unsupported auth token type: " + authTokenType);
            return result;
        }

        // Reached only for the refresh type when getExistingAuthToken found no matching stored
        // token, so the login activity is returned for the user to sign in again.
        Context context = this.context;
        final Intent intent = new Intent(context, MixiAuthenticatorActivity.class);
        intent.putExtra(
                AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public String getAuthTokenLabel(final String authTokenType) {
        // Only the auth token type that AccountAuthHelper passes to addAccount and
        // updateCredentials has a label; every other type gives null.
        if (authTokenType.equals("mixiOAuth2AuthToken")) {
            return context.getString(R.string.authtoken_label);
        }
        return null;
    }

    @Override
    public Bundle hasFeatures(final AccountAuthenticatorResponse response,
                              final Account account, final String[] features) {
        final Bundle result = new Bundle();
        // No features are supported, so every query answers false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle updateCredentials(final AccountAuthenticatorResponse response,
                                    final Account account, final String authTokenType,
                                    final Bundle loginOptions) {
        final Intent intent = new Intent(context, MixiAuthenticatorActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        // Passes false for the refresh extra that the login activity reads.
        intent.putExtra("mixiOAuth2IsRefresh", false);
        final Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    /**
     * Used together with setPackageManager by getAuthToken's signature check; the injector calls
     * both after construction.
     */
    @Inject
    void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    @Inject
    void setPackageManager(PackageManager packageManager) {
        this.packageManager = packageManager;
    }
}
