package jp.oblato.android.clientauthenticator;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import jp.oblato.android.AuthenticatorContract;

/**
 * Binder returned by {@link ClientAuthenticatorService#onBind}. One instance per service.
 * Each call answers the intent of {@link ClientAuthenticatorActivity} in its mode, which the
 * caller starts for a result (the page checks the calling package), or the activity's error for
 * missing parameters.
 */
final class ClientAuthenticatorImpl extends AuthenticatorContract.AuthenticatorStub {

    final ClientAuthenticatorService service;

    ClientAuthenticatorImpl(final ClientAuthenticatorService service) {
        this.service = service;
    }

    @Override
    protected Bundle authorize(final String clientId, final String scope, final String state) {
        if (clientId == null || scope == null) {
            return missingParameters();
        }
        return pageIntent(new Intent().putExtra("mode", "authorize").putExtra("client_id", clientId)
                .putExtra("scope", scope).putExtra("state", state));
    }

    @Override
    protected Bundle revoke(final String clientId, final String refreshToken) {
        if (clientId == null || refreshToken == null) {
            return missingParameters();
        }
        return pageIntent(new Intent().putExtra("mode", "revoke").putExtra("client_id", clientId)
                .putExtra("refresh_token", refreshToken));
    }

    private Bundle pageIntent(final Intent extras) {
        final Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT,
                new Intent(this.service, ClientAuthenticatorActivity.class).putExtras(extras));
        return result;
    }

    private static Bundle missingParameters() {
        return ClientAuthenticatorService.createErrorBundle(99, "mixiInvaldiRequestException",
                "missing required parameter(s).");
    }
}
