/*
 * Drives each sign-up loader synchronously by calling loadInBackground, passing the one register
 * key from the begin step into every later loader. The PIN and the invite key are read back from
 * the server's stored registration, so no SMS or mail is needed. The steps run in the order the
 * screens use, and the key is the only state carried between them.
 */
package registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.loader.ApiRequestLoader;
import app.api.loader.LoaderResult;
import confirmation.EmailConfirmationLoader;
import jp.oblato.api.entity.MixiBeginRegistration;
import jp.oblato.api.entity.MixiFinishRegistration;
import jp.oblato.api.exception.MixiApiResponseException;
import password.VerifyPasswordLoader;
import phone.VerifyPhoneNumberLoader;
import server.ApiServer;
import server.SignedInServer;
import signup.BeginRegistrationLoader;
import signup.PinCodeLoader;
import validation.BirthdayValidationLoader;

/**
 * The sign-up steps as the register screens load them, one after the other against the server stand-in: the
 * registration begins, each step is accepted (a wrong PIN is refused with the 400 the screens show), finishing it
 * returns tokens, and the new account then signs in with its email and password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationLoadersTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The cast is unchecked because loadInBackground is not typed here. Callers choose T with an
     * explicit type argument such as <Boolean>, and a wrong T fails only when getData() is used as
     * that type.
     */
    @SuppressWarnings("unchecked")
    private static <T> LoaderResult<T> load(ApiRequestLoader loader) {
        return (LoaderResult<T>) loader.loadInBackground();
    }

    /** A field of the registration the server holds (what the SMS and the confirmation mail would carry). */
    private static String held(String registerKey, String field) {
        // Scans every stored registration, matching its id against the register key.
        JsonArray all = JsonParser.parseString(ApiServer.dump("registration")).getAsJsonArray();
        for (int i = 0; i < all.size(); i++) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (registerKey.equals(r.get("id").getAsString())) {
                return r.get(field).getAsString();
            }
        }
        // No registration has that key; the caller then passes null on to its loader.
        return null;
    }

    @Test
    public void registeredAccountSignsInWithItsPassword() {
        // The register key returned here is the one value every later loader needs.
        LoaderResult<MixiBeginRegistration> begun = load(new BeginRegistrationLoader(context));
        String key = begun.getData().getRegisterKey();
        assertNotNull(key);
        assertEquals("JP", begun.getData().getRegisterInfo().getCountry().getCode());

        // This loader is used twice with a different leading int: 2 here with a name, 1 later with
        // the invite key.
        assertTrue(RegistrationLoadersTest.<Boolean>load(new CheckEmailVerificationLoader(2, context, key, "Hanako")).getData());
        assertTrue(RegistrationLoadersTest.<Boolean>load(new VerifyPhoneNumberLoader(context, key, "09012345678", "JP")).getData());

        // A refused step does not throw out of loadInBackground. Its data stays null and the
        // server's 400 is kept as the result's exception.
        LoaderResult<Boolean> wrongPin = load(new PinCodeLoader(0, context, key, "wrong"));
        assertNull(wrongPin.getData());
        assertTrue(wrongPin.getException() instanceof MixiApiResponseException);
        // The right PIN is the pin_code field of the server's registration for this key.
        assertTrue(RegistrationLoadersTest.<Boolean>load(new PinCodeLoader(0, context, key, held(key, "pin_code"))).getData());

        Bundle args = new Bundle();
        args.putString("arg_email", "hanako@example.com");
        // The args bundle is handed back as the result's extras, which the next line checks, so
        // the screen can read which address the mail went to.
        LoaderResult<Boolean> email = load(new UserBeginRegisterLoader(context, args, key, "hanako@example.com", 1));
        assertTrue(email.getData());
        assertEquals("hanako@example.com", email.getExtras().getString("arg_email"));
        assertTrue(RegistrationLoadersTest.<Boolean>load(new EmailConfirmationLoader(context, key)).getData());
        // The invite key comes from the stored registration, as the confirmation mail would carry
        // it.
        assertTrue(RegistrationLoadersTest.<Boolean>load(new CheckEmailVerificationLoader(1, context, key, held(key, "invite_key"))).getData());

        assertTrue(RegistrationLoadersTest.<Boolean>load(new PinCodeLoader(1, context, key, "f")).getData());
        assertTrue(RegistrationLoadersTest.<Boolean>load(new BirthdayValidationLoader(context, key, "1990-04-01")).getData());
        assertTrue(RegistrationLoadersTest.<Boolean>load(new VerifyPasswordLoader(context, key, "secret99")).getData());

        LoaderResult<MixiFinishRegistration> finished = load(new FinishRegistrationLoader(context, key));
        assertNotNull(finished.getData().getAccessToken());
        assertNotNull(finished.getData().getRefreshToken());
        // Resolving a person id with the new email and password shows the account now holds the
        // password set at the VerifyPasswordLoader step.
        assertNotNull(ApiServer.personIdOf("hanako@example.com", "secret99"));
    }
}
