/*
 * Sets up the state the mail link needs and then opens the link the way the system would. It
 * begins a registration and saves its register key and address to default preferences. It then
 * runs UserBeginRegisterLoader synchronously through loadInBackground, so the server has an invite
 * key for it. openLink resolves the view intent through the package manager, checks that it lands
 * on the verification activity, and returns the activity that one started next.
 */
package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.api.entity.MixiBeginRegistration;
import registration.UserBeginRegisterLoader;
import server.ApiServer;
import server.SignedInServer;

/**
 * The link of the confirmation mail, as the manifest routes it to the verification screen: the server accepts the
 * link's invite key for the register key and address the earlier steps saved, and the gender step opens with that
 * address; a key the server refuses opens the verification error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterEmailVerificationActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    private static Intent openLink(String inviteKey) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MixiBeginRegistration begun = RegisterSteps.begin();
        // commit writes synchronously, so the key and address are in place before the verification
        // screen starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("register_key", begun.getRegisterKey())
                .putString("account_email", "hanako@example.com").commit();
        new UserBeginRegisterLoader(app, new Bundle(), begun.getRegisterKey(), "hanako@example.com", 1).loadInBackground();
        // Null means use the key the server actually mailed, read from its first registration; any
        // other value is sent as given.
        String key = inviteKey != null ? inviteKey : JsonParser.parseString(ApiServer.dump("registration"))
                .getAsJsonArray().get(0).getAsJsonObject().get("invite_key").getAsString();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mixi://email-verification?invite_key=" + key));
        // Resolving through the package manager checks the manifest's intent filter for this link,
        // not only that the activity class exists.
        String target = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(RegisterEmailVerificationActivity.class.getName(), target);
        RegisterEmailVerificationActivity activity = Robolectric
                .buildActivity(RegisterEmailVerificationActivity.class, link.setClassName(app, target)).setup().get();
        return RegisterSteps.nextStarted(activity);
    }

    @Test
    public void theLinkOpensTheGenderStep() throws Exception {
        Intent next = openLink(null);
        // An accepted key moves on to the gender step, carrying the address saved earlier under
        // KEY_EMAIL.
        assertEquals(RegisterGenderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hanako@example.com", next.getBundleExtra(
                "jp.oblato.android.register.ui.RegisterGenderActivity.EXTRA_REGISTRATION_SESSION").getString("KEY_EMAIL"));
    }

    @Test
    public void aRefusedKeyOpensTheErrorScreen() throws Exception {
        // A key that differs from the mailed one is refused by the server, and the error screen
        // opens instead of the gender step.
        assertEquals(RegisterVerificationErrorActivity.class.getName(),
                openLink("not-the-mailed-key").getComponent().getClassName());
    }
}
