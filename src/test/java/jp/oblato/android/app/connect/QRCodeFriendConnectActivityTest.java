package jp.oblato.android.app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import server.SignedInServer;

/**
 * The "connect by QR code" screen, as the find-friends menu opens it, shows the member's own friend-request code.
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
}
