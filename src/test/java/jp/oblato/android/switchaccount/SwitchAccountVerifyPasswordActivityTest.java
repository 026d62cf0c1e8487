package jp.oblato.android.switchaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * Switching to the other member of the account group, as the drawer opens it with that member: the member's
 * password is checked by the server, which gives its token, and the app goes home signed in as that member.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountVerifyPasswordActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void theMembersPasswordSwitchesToItsAccount() throws Exception {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        TestAccounts.signIn(session);
        String hana = ApiServer.addAccount("hana@example.com", "hana-pw", "Hana");
        MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(hana);
        builder.setDisplayName("Hana");
        Intent intent = new Intent(session, SwitchAccountVerifyPasswordActivity.class).putExtra(
                "jp.oblato.android.switchaccount.SwitchAccountVerifyPasswordActivity.EXTRA_PERSON", builder.build());
        SwitchAccountVerifyPasswordActivity activity = Robolectric.buildActivity(SwitchAccountVerifyPasswordActivity.class,
                intent).setup().get();
        assertEquals("Hana", ((TextView) activity.findViewById(R.id.profile_nickname)).getText().toString());

        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("hana-pw");
        activity.findViewById(R.id.submit_button).performClick();
        Intent home = null;
        for (int i = 0; i < 200 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(activity).getNextStartedActivity();
            if (home == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Account[] accounts = AccountManager.get(session).getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        assertEquals(1, accounts.length);
        assertEquals(hana, accounts[0].name);
        String group = ApiServer.dump("accountgroup");
        assertTrue(group, group.contains("\"member_id\":\"" + hana + "\""));
    }
}
