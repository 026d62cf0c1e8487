/*
 * Runs WebViewCookieLoader synchronously under Robolectric against a server rule started for each
 * test, once with an account signed in and once without. The signed-in case checks both the web
 * view's cookie store and the server's web.session dump. The other case checks that the loader
 * still reports true while that dump shows no session.
 */
package webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.webkit.CookieManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.loader.LoaderResult;
import jp.oblato.android.MixiSession;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * Logging the web view in before a page loads: with a signed-in account the loader trades the access token for
 * the web session at access_token_login.pl and hands its cookie to the web view's cookie store.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewCookieLoaderTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @SuppressWarnings("unchecked")
    private static LoaderResult<Boolean> load(MixiSession session) {
        // Calls loadInBackground directly on the test thread, so the result is ready on return and
        // no loader manager is involved; the cast is unchecked, hence the suppression.
        return (LoaderResult<Boolean>) new WebViewCookieLoader(session, true, new Bundle()).loadInBackground();
    }

    @Test
    public void theSignedInWebViewGetsTheSessionCookie() {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        TestAccounts.signIn(session);

        LoaderResult<Boolean> result = load(session);

        assertTrue(result.getData());
        String cookie = CookieManager.getInstance().getCookie("http://sns.example");
        assertNotNull(cookie);
        assertTrue(cookie, cookie.contains("session="));
        assertTrue(ApiServer.dump("web.session").contains("session"));
    }

    @Test
    public void withoutAnAccountNothingIsFetched() {
        LoaderResult<Boolean> result = load((MixiSession) RuntimeEnvironment.getApplication());

        // Success is reported even without an account; the next line shows that no session was
        // requested.
        assertTrue(result.getData());
        assertFalse(ApiServer.dump("web.session").contains("session"));
    }
}
