package jp.oblato.android.platform;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.platform.api.entity.Person;
import server.ApiServer;
import server.TestAccounts;

/**
 * Another app asks through the broadcast API for the signed-in person (Person.LOAD_MY_SELF): its ResultReceiver
 * gets the person the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiBroadcastReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        app = RuntimeEnvironment.getApplication();
        TestAccounts.signIn((MixiSession) app);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void loadsMyselfForTheCaller() throws Exception {
        final Bundle[] result = new Bundle[1];
        final int[] code = {-1};
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                result[0] = resultData;
            }
        };
        Intent intent = new Intent().setClassName(app, PlatformApiBroadcastReceiver.class.getName())
                .putExtra("_delegate_action", "jp.oblato.android.platform.api.Person.LOAD_MY_SELF")
                .putExtra("_receiver", receiver);
        new PlatformApiBroadcastReceiver().onReceive(app, intent);
        for (int i = 0; i < 100 && code[0] == -1; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(0, code[0]);
        Person me = result[0].getParcelable("_myself");
        assertEquals(ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD), me.getId());
        assertEquals("user", me.getDisplayName());
    }
}
