package jp.oblato.android.clientauthenticator;

import jp.oblato.android.AuthenticatorContract;

/**
 * Binder returned by {@link ClientAuthenticatorService#onBind}. One instance per service.
 */
final class ClientAuthenticatorImpl extends AuthenticatorContract.AuthenticatorStub {

    final ClientAuthenticatorService service;

    ClientAuthenticatorImpl(final ClientAuthenticatorService service) {
        this.service = service;
    }
}
