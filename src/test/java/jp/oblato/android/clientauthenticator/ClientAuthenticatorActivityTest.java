/*
 * Drives the client authenticator screen against the local API server. Every test but the first
 * does the same setup first: it starts the server and stores its address under oblato.api.base. It
 * then signs in the seed user and installs a package registered as client game-1, and launches the
 * screen as that package. startForTheGame waits for the page the screen loads into its WebView,
 * pulls out the JSON object the page's script would post and hands it to the screen's JavaScript
 * interface. It then waits for the screen to finish or show a dialog. tearDown stops the server
 * and clears the property after each test.
 */
package jp.oblato.android.clientauthenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.webkit.WebView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import server.ApiServer;
import server.TestAccounts;

/**
 * A third-party app asks to connect: without the mode's required extras the screen ends at once with error 99; with
 * them, the signed-in user allows it on the server's authorize page and the app gets a token of that user; the app
 * disconnects with its refresh token on the revoke page, and a refresh token the page does not hold ends in the token
 * error.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientAuthenticatorActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, including the one that never starts the server; clearing the
        // property keeps the next test from inheriting this test's server address.
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void endsWithAnErrorWhenTheScopeIsMissing() {
        // Only mode and client_id are given, so the screen ends during setup and this test needs
        // neither the server nor a signed-in user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientAuthenticatorActivity.class)
                .putExtra("mode", "authorize").putExtra("client_id", "game-1");
        ClientAuthenticatorActivity activity =
                Robolectric.buildActivity(ClientAuthenticatorActivity.class, intent).setup().get();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // The default of 0 in getIntExtra means an absent errorCode fails this check instead of
        // matching.
        assertEquals(99, shadow.getResultIntent().getIntExtra("errorCode", 0));
    }

    @Test
    public void theAllowedAppGetsATokenOfTheSignedInUser() throws Exception {
        installAndRegisterTheGame();
        Intent intent = new Intent(app, ClientAuthenticatorActivity.class).putExtra("mode", "authorize")
                .putExtra("client_id", "game-1").putExtra("scope", "r_profile").putExtra("state", "s1");
        // The page text carries the client name registered below and the requested scope; grant is
        // the variable whose object the page posts on allow.
        ShadowActivity shadow = startForTheGame(intent, "Game asks to use your account (r_profile)", "grant",
                "authorize");

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bundle result = shadow.getResultIntent().getExtras();
        assertEquals("s1", result.getString("state"));
        assertEquals("3600", result.getString("expires_in"));
        // The registered client holds a package_signature, but the result given to the app carries
        // none.
        assertNull(result.getString("package_signature"));
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // The dump is used as the assertion message so that a failure prints the whole grant
        // table; the first check expects client_id to be followed directly by user_id in the
        // dumped JSON.
        String grants = ApiServer.dump("client.grant");
        assertTrue(grants, grants.contains("\"client_id\":\"game-1\",\"user_id\":\"" + me + "\""));
        assertTrue(grants, grants.contains("\"access_token\":\"" + result.getString("access_token") + "\""));
    }

    @Test
    public void theGameDisconnectsWithItsRefreshToken() throws Exception {
        installAndRegisterTheGame();
        // Any grant serves here: only the word Allow is checked on the page, and the returned
        // refresh_token is what the revoke request below sends.
        Bundle granted = startForTheGame(new Intent(app, ClientAuthenticatorActivity.class).putExtra("mode", "authorize")
                .putExtra("client_id", "game-1").putExtra("scope", "r_profile"), "Allow", "grant", "authorize")
                .getResultIntent().getExtras();

        Intent intent = new Intent(app, ClientAuthenticatorActivity.class).putExtra("mode", "revoke")
                .putExtra("client_id", "game-1").putExtra("refresh_token", granted.getString("refresh_token"));
        ShadowActivity shadow = startForTheGame(intent, "Disconnected.", "outcome", "revoke");

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // An empty JSON array shows that the revoke removed the only grant this test made.
        assertEquals("[]", ApiServer.dump("client.grant"));
    }

    @Test
    public void aRefreshTokenThePageDoesNotHoldEndsWithTheTokenError() throws Exception {
        installAndRegisterTheGame();
        Intent intent = new Intent(app, ClientAuthenticatorActivity.class).putExtra("mode", "revoke")
                .putExtra("client_id", "game-1").putExtra("refresh_token", "no-such-token");
        // The server never issued this token, so the page shows its outcome and the screen stops
        // at an error dialog instead of finishing.
        ShadowActivity shadow = startForTheGame(intent, "No such connection.", "outcome", "revoke");

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's handling before the result code and errorCode are read.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals(5, shadow.getResultIntent().getIntExtra("errorCode", 0));
    }

    /**
     * Set by installAndRegisterTheGame, which each test that uses it calls first, so it is not
     * read while still null.
     */
    private Application app;

    /** The game is installed with its signing certificate, and registered with the server as client game-1. */
    private void installAndRegisterTheGame() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ApiServer.start returns the base address, which is stored under oblato.api.base before
        // sign-in; tearDown clears it again.
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) app);
        Signature cert = new Signature("3082010a0282010100c0ffee");
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.signatures = new Signature[]{cert};
        // The shadow package manager now reports com.example.game with this single signature, the
        // same package startForTheGame sets as the caller.
        Shadows.shadowOf(app.getPackageManager()).installPackage(game);
        // Produces the SHA-1 of the certificate bytes as exactly 40 lowercase hex digits.
        // BigInteger with signum 1 reads the 20-byte digest as positive, and %040x restores any
        // leading zeros, so a digest that begins with byte 0x00 still gives 40 characters.
        String sha1 = String.format("%040x",
                new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(cert.toByteArray())));
        ApiServer.addEntity("client", "{\"client_id\":\"game-1\",\"name\":\"Game\",\"package_signature\":\"" + sha1 + "\"}");
    }

    /**
     * The game starts the screen for a result; the page the server serves is shown, and its script posts what it
     * holds in the variable to the app's "mixi" interface (on "allow", or on load for a revoke). Returns the screen
     * once it has finished or shows an error.
     */
    private ShadowActivity startForTheGame(Intent intent, String pageText, String variable, String action)
            throws Exception {
        ActivityController<ClientAuthenticatorActivity> controller =
                Robolectric.buildActivity(ClientAuthenticatorActivity.class, intent);
        ShadowActivity shadow = Shadows.shadowOf(controller.get());
        // The calling package is set on the shadow before setup, so it is already in place when
        // onCreate runs.
        shadow.setCallingPackage("com.example.game");
        ClientAuthenticatorActivity activity = controller.setup().get();
        ShadowWebView web = Shadows.shadowOf((WebView) activity.findViewById(R.id.webview));
        // Polls for up to 60 seconds, every 100 ms, until the screen passes a page to
        // loadDataWithBaseURL; idling the main looper between sleeps lets posted work from the
        // load reach the WebView.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && web.getLastLoadDataWithBaseURL() == null; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains(pageText));
        // The lazy group ends at the first closing brace followed by a semicolon on the same line,
        // so var grant = {"a":1}; captures {"a":1}; an object spread over lines would not match,
        // since . skips line breaks.
        Matcher posted = Pattern.compile("var " + variable + " = (\\{.*?\\});").matcher(page);
        assertTrue(page, posted.find());
        ((ClientAuthenticatorActivity.JsHandler) web.getJavascriptInterface("mixi")).post(action, posted.group(1));
        // A second poll of up to 60 seconds that ends when the screen finishes (the OK or cancel
        // path) or when a dialog appears (the error path).
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !activity.isFinishing() && ShadowDialog.getLatestDialog() == null; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return shadow;
    }
}
