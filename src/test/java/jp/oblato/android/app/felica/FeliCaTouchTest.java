package jp.oblato.android.app.felica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.felicanetworks.mfc.Felica;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.R;
import server.SignedInServer;

/**
 * Connecting by FeliCa touch, opened from its intent (nothing in the app starts it): the FeliCa check fails on a
 * device without the chip, so the screen shows the member's own friend-request code from the server instead.
 */
@RunWith(RobolectricTestRunner.class)
public class FeliCaTouchTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void withoutTheChipTheOwnCodeIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system's binding of the FeliCa service, as the device would give it
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, Felica.class),
                new ComponentName(app, Felica.class), Robolectric.setupService(Felica.class).onBind(null));
        ActivityController<FeliCaTouch> controller = Robolectric.buildActivity(FeliCaTouch.class).setup();
        View panel = controller.get().findViewById(R.id.felica_panel_dialog);
        ImageView code = controller.get().findViewById(R.id.felica_qrcode);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (panel.getVisibility() != View.VISIBLE || code.getDrawable() == null); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(code.getDrawable());
        controller.destroy();
    }
}
