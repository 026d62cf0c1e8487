package jp.oblato.android.switchaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.inject.RoboInjectors;
import app.myself.MyselfProvider;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.app.home.ui.HomeTabsTest;
import jp.oblato.android.platform.PlatformApiBroadcastReceiver;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * Switching to the other member of the account group, as the drawer opens it with that member (the group is full):
 * a wrong password is told as such; the member's password is checked by the server, which gives its token, and the
 * app goes home signed in as that member, who is then "myself": another app's comment on a voice is posted under it.
 * That member's drawer offers the group's owner, and the owner's password switches back.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountVerifyPasswordActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void theMembersPasswordSwitchesToItsAccount() throws Exception {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        TestAccounts.signIn(session);
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String hana = ApiServer.addAccount("hana@example.com", "hana-pw", "Hana");
        for (String member : new String[] {hana, ApiServer.addPerson("B"), ApiServer.addPerson("C"), ApiServer.addPerson("D")}) {
            ApiServer.addEntity("accountgroup", "{\"owner_id\":\"" + me + "\",\"member_id\":\"" + member + "\"}");
        }
        MyselfProvider myself = RoboInjectors.getInjector(session).getInstance(MyselfProvider.class);
        assertEquals(me, myself.getProfile().getId());
        String voice = "voice/" + me + "-"
                + ApiServer.addEntity("voice", "{\"owner_id\":\"" + me + "\",\"body\":\"hi\"}");
        commentFromAnotherApp(session, voice, "before");
        MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(hana);
        builder.setDisplayName("Hana");
        Intent intent = new Intent(session, SwitchAccountVerifyPasswordActivity.class).putExtra(
                "jp.oblato.android.switchaccount.SwitchAccountVerifyPasswordActivity.EXTRA_PERSON", builder.build());
        SwitchAccountVerifyPasswordActivity activity = Robolectric.buildActivity(SwitchAccountVerifyPasswordActivity.class,
                intent).setup().get();
        assertEquals("Hana", ((TextView) activity.findViewById(R.id.profile_nickname)).getText().toString());
        // the field says what it takes, the toggle beside it what a tap does
        assertEquals("Password|Show", ((EditText) activity.findViewById(R.id.password_edit_text)).getHint() + "|"
                + ((TextView) activity.findViewById(R.id.show_password_togglebutton)).getText());

        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("wrong-pw");
        activity.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String worker = "jp.oblato.android.switchaccount.SwitchAccountVerifyPasswordActivity.FRAGMENT_TAG_WORKER";
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && activity.getSupportFragmentManager().findFragmentByTag(worker) != null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.auth_error_unauthorized_via_obtain_token),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();

        Intent home = submit(activity, "hana-pw");
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Account[] accounts = AccountManager.get(session).getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        assertEquals(1, accounts.length);
        assertEquals(hana, accounts[0].name);
        // signed in as that member: "myself" is that member, and Home opens on its tabs, not on the signed-out top
        assertTrue(session.isLoggedIn());
        assertEquals(hana, myself.getProfile().getId());
        HomeActivity asHana = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertFalse(asHana.isFinishing());
        String group = ApiServer.dump("accountgroup");
        assertTrue(group, group.contains("\"member_id\":\"" + hana + "\""));
        commentFromAnotherApp(session, voice, "after");
        String comments = ApiServer.dump("voice.comment");
        assertTrue(comments, comments.contains("\"viewer_id\":\"" + hana + "\""));

        // and back: Hana's drawer offers the group's owner ("user", the seed account), whose password switches back
        RecyclerView drawer = HomeTabsTest.openDrawer(asHana);
        HomeTabsTest.drawerRow(drawer, "Hana").findViewById(R.id.btn_toggle).performClick();
        HomeTabsTest.drawerRow(drawer, "user").performClick();
        Intent back = shadowOf(asHana).getNextStartedActivity();
        assertNotNull(submit(Robolectric.buildActivity(SwitchAccountVerifyPasswordActivity.class, back).setup().get(),
                ApiServer.SEED_PASSWORD));
        accounts = AccountManager.get(session).getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        assertEquals(me, accounts[0].name);
        assertEquals(group, ApiServer.dump("accountgroup"));
    }

    /** Submits the password; returns the screen that the switch then starts, or null. */
    private static Intent submit(SwitchAccountVerifyPasswordActivity activity, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText(password);
        activity.findViewById(R.id.submit_button).performClick();
        Intent next = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && next == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        return next;
    }

    /** Another app comments on a voice through the broadcast API; the upload service sends it as the system starts it. */
    private static void commentFromAnotherApp(MixiSession session, String voice, String text) throws Exception {
        shadowOf(session).clearStartedServices();
        new PlatformApiBroadcastReceiver().onReceive(session, new Intent()
                .putExtra("_delegate_action", "jp.oblato.android.platform.api.VoiceComment.POST")
                .putExtra("_resource_id", voice).putExtra("_comment", text));
        Robolectric.buildService(QueuedUploaderService.class, shadowOf(session).getNextStartedService()).create()
                .startCommand(0, 1);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !ApiServer.dump("voice.comment").contains(text); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
