package app.platform.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

import jp.oblato.android.MixiSession;

/**
 * At the app's start MixiSession binds the platform service; when the system refuses the bind, the store page of
 * the app opens instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiBinderTest {

    @Test
    public void opensTheStorePageWhenTheBindIsRefused() throws Exception {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        // the Application was started before the test: start again as a fresh process would
        Field connection = PlatformApiBinder.class.getDeclaredField("connection");
        connection.setAccessible(true);
        connection.set(null, null);
        ShadowApplication shadow = shadowOf(session);
        while (shadow.getNextStartedActivity() != null) {
            // drop what the start opened
        }
        shadow.setThrowInBindService(new SecurityException("not allowed to bind"));

        PlatformApiBinder.bindPlatformService(session);

        Intent started = shadow.getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=jp.oblato", started.getDataString());
    }
}
