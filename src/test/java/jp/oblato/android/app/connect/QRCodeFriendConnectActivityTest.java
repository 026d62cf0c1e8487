package jp.oblato.android.app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fensator.commons.http.FixedHttpClient;
import jp.oblato.android.R;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;
import okhttp3.Request;
import okhttp3.Response;
import server.ApiServer;
import server.SignedInServer;

/**
 * The "connect by QR code" screen, as the find-friends menu opens it, shows the member's own friend-request code; a
 * scanned member's code opens its page in the signed-in web view, which sends that member a friend request.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeFriendConnectActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void showsTheOwnCode() throws Exception {
        QRCodeFriendConnectActivity activity = Robolectric.buildActivity(QRCodeFriendConnectActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.image_view);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertNotNull(image.getDrawable());
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(View.GONE, activity.findViewById(R.id.qr_error_message).getVisibility());
    }

    @Test
    public void scanningAMembersCodeSendsThemARequestFromTheWebView() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        // Bob's code, as his own QR screen fetched it
        ApiServer.addEntity("friend.token", "{\"owner_id\":\"" + bob + "\",\"token\":\"bobs-code\"}");
        String code = "https://sns.example/friendrequests/bobs-code";

        QRCodeFriendConnectActivity activity = Robolectric.buildActivity(QRCodeFriendConnectActivity.class).setup().get();
        // the scanner's result, as the system hands it back (ZXing's request code)
        activity.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MixiWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(code, page.getDataString());

        // the web view, signed in to the web host, loads the page
        MixiWebViewActivity web = Robolectric.buildActivity(MixiWebViewActivity.class, page).setup().get();
        for (int i = 0; i < 100 && !code.equals(shadowOf(web.getWebViewBridge2()).getLastLoadedUrl()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Request load = new Request.Builder().url(code).header("Cookie", CookieManager.getInstance().getCookie(code)).build();
        try (Response response = FixedHttpClient.getInstance().newCall(load).execute()) {
            assertEquals(200, response.code());
        }
        String requests = ApiServer.dump("friend.linkrequest");
        assertTrue(requests, requests.contains("\"user_id\":\"" + me + "\"") && requests.contains("\"target_id\":\"" + bob + "\""));
    }
}
