package jp.oblato.android.app.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.oblato.android.R;

/** Asking before the address book is matched with members: the explanation is shown, OK agrees, Cancel does not. */
@RunWith(RobolectricTestRunner.class)
public class PeopleLookupConfirmationActivityTest {

    @Test
    public void okAgreesAndCancelRefuses() {
        PeopleLookupConfirmationActivity activity =
                Robolectric.buildActivity(PeopleLookupConfirmationActivity.class).setup().get();
        assertEquals(activity.getString(R.string.contacts_people_link_explanation),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        activity.findViewById(android.R.id.button1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        activity = Robolectric.buildActivity(PeopleLookupConfirmationActivity.class).setup().get();
        activity.findViewById(android.R.id.button2).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
