package jp.oblato.android.register.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;

import app.api.loader.LoaderResult;
import jp.oblato.api.entity.MixiBeginRegistration;
import signup.BeginRegistrationLoader;

/**
 * What the registration step tests share: a registration begun on the server, the session bundle that the steps
 * hand on, and the wait for a step's check to come back.
 */
final class RegisterSteps {

    private RegisterSteps() {
    }

    @SuppressWarnings("unchecked")
    static MixiBeginRegistration begin() {
        return ((LoaderResult<MixiBeginRegistration>) new BeginRegistrationLoader(RuntimeEnvironment.getApplication())
                .loadInBackground()).getData();
    }

    static Bundle session(MixiBeginRegistration begun) {
        Bundle session = new Bundle();
        session.putParcelable(RegisterNicknameActivity.KEY_BEGIN_REGISTRATION, begun);
        return session;
    }

    /** The loaders run on their own threads; their results come back on the main looper. */
    static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !condition.get(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.get()) {
                Thread.sleep(50);
            }
        }
        assertTrue(condition.get());
    }

    /** The screen that the step starts once its check has come back (taken from the activity's started ones). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
