package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;
import server.ApiServer;
import server.SignedInServer;

/**
 * The birthday step as the gender step opens it, for a registration begun on the server: the date picked is sent
 * as year-month-day, the form in which the server hands birthdays back, and the password step opens with the
 * same session.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterBirthdayActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void thePickedDateOpensThePasswordStep() throws Exception {
        Bundle session = RegisterSteps.session(RegisterSteps.begin());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterBirthdayActivity.class)
                .putExtra(" jp.oblato.android.register.ui.RegisterBirthdayActivity.EXTRA_REGISTRATION_SESSION", session);
        RegisterBirthdayActivity activity = Robolectric.buildActivity(RegisterBirthdayActivity.class, intent).setup().get();

        ((DatePicker) activity.findViewById(R.id.border_line)).updateDate(1990, 3, 5);
        activity.findViewById(R.id.border_line_1).performClick();

        Intent started = RegisterSteps.nextStarted(activity);
        assertEquals(RegisterPasswordActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra("jp.oblato.android.register.ui.RegisterPasswordActivity.EXTRA_REGISTRATION"));
        String held = ApiServer.dump("registration");
        assertTrue(held, held.contains("\"birthday\":\"1990-04-05\""));
    }
}
