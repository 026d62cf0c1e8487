package jp.oblato.android.app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;
import server.ApiServer;
import server.SignedInServer;
import server.WebPages;

/**
 * The "connect by QR code" screen, as the find-friends menu opens it, shows the member's own friend-request code; a
 * scanned member's code opens its page in the signed-in web view, which sends that member a friend request; a scanned
 * plain text is shown, not opened.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeFriendConnectActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void showsTheOwnCode() throws Exception {
        QRCodeFriendConnectActivity activity = Robolectric.buildActivity(QRCodeFriendConnectActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.image_view);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && image.getDrawable() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertNotNull(image.getDrawable());
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(View.GONE, activity.findViewById(R.id.qr_error_message).getVisibility());
    }

    @Test
    public void theScanButtonIsLabelled() {
        QRCodeFriendConnectActivity activity = Robolectric.buildActivity(QRCodeFriendConnectActivity.class).setup().get();
        assertEquals("Read QR code", ((TextView) activity.findViewById(R.id.button_share)).getText().toString());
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
        assertEquals(200, WebPages.open(page));
        String requests = ApiServer.dump("friend.linkrequest");
        assertTrue(requests, requests.contains("\"user_id\":\"" + me + "\"") && requests.contains("\"target_id\":\"" + bob + "\""));
    }

    @Test
    public void aScannedPlainTextIsShownNotOpened() {
        QRCodeFriendConnectActivity activity = Robolectric.buildActivity(QRCodeFriendConnectActivity.class).setup().get();
        activity.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Meet at the station"));
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Meet at the station", message.getText().toString());
    }
}
