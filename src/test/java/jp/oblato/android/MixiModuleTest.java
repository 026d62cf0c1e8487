/*
 * Walks every binding of the application's injector and keeps those whose source names MixiModule.
 * For each one it asks the scoped injector of a freshly created activity for an instance. A
 * binding that needs the screen scope or lacks a dependency fails the test with its key as the
 * message.
 */
package jp.oblato.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.core.app.ApplicationProvider;

import com.google.inject.Binding;
import com.google.inject.Key;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.inject.RoboInjectors;
import app.inject2.RoboInjectorDelegate;

/**
 * The injector that the Application makes at its start (its modules from fensator_modules) gives, inside a screen's
 * context scope, an instance for each class that MixiModule binds.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiModuleTest {

    @Test
    public void everyBindingOfMixiModuleResolvesInAScreensScope() {
        MixiSession session = ApplicationProvider.getApplicationContext();
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        RoboInjectorDelegate injector = RoboInjectors.getScopedInjector(screen);
        int bound = 0;
        for (Map.Entry<Key<?>, Binding<?>> entry : RoboInjectors.getInjector(session).getBindings().entrySet()) {
            // Sources are matched by class name in their text form, so bindings from other modules
            // are skipped.
            if (String.valueOf(entry.getValue().getSource()).contains(MixiModule.class.getName())) {
                assertNotNull(entry.getKey().toString(), injector.getInstance(entry.getKey()));
                bound++;
            }
        }
        // A floor on the count, so the test fails if the source match stops finding the module's
        // bindings and the loop checks nothing.
        assertTrue("bindings of MixiModule: " + bound, bound > 30);
    }
}
