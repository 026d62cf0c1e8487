package jp.oblato.android;

import android.os.Binder;

/**
 * Binder contract of the authenticator that third-party apps bind to
 * (jp.oblato.android.clientauthenticator.ClientAuthenticatorService).
 */
public final class AuthenticatorContract {

    /** Interface descriptor that bound clients check. */
    public static final String DESCRIPTOR = "jp.oblato.android.AuthenticatorContract";

    private AuthenticatorContract() {
    }

    /**
     * Service side of the contract. The binder answers the interface descriptor it was made with.
     */
    public abstract static class AuthenticatorStub extends Binder {

        protected AuthenticatorStub() {
            attachInterface(null, DESCRIPTOR);
        }
    }
}
