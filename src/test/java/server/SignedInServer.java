package server;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;

/**
 * Starts the server stand-in before each test and points the app at it, then, for {@link #signedIn()}, signs the app
 * in ({@link #token} holds the access token the app then sends); after the test it stops the server.
 */
public final class SignedInServer extends ExternalResource {

    private final boolean signIn;
    public String token;

    private SignedInServer(boolean signIn) {
        this.signIn = signIn;
    }

    public static SignedInServer started() {
        return new SignedInServer(false);
    }

    public static SignedInServer signedIn() {
        return new SignedInServer(true);
    }

    @Override
    protected void before() {
        System.setProperty("oblato.api.base", ApiServer.start());
        if (signIn) {
            token = TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
        }
    }

    @Override
    protected void after() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }
}
