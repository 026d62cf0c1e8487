/*
 * Sends the market's in-app notify broadcast through the Robolectric application and checks the
 * first service start it causes. That start must target GoogleBillingService with the
 * purchase-information action and carry the same notification id.
 */
package jp.oblato.android.sdk.payment.billing;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The market's billing broadcasts, sent as the Play Store sends them, are handed to GoogleBillingService as service starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingReceiverTest {

    @Test
    public void forwardsANotificationToTheBillingService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n-1"));
        // Broadcast delivery is queued on the main looper, so without idling it no receiver runs
        // and no service start is recorded for the lines below.
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(GoogleBillingService.class.getName(), started.getComponent().getClassName());
        assertEquals("jp.oblato.android.sdk.payment.GET_PURCHASE_INFORMATION", started.getAction());
        assertEquals("n-1", started.getStringExtra("notification_id"));
    }
}
