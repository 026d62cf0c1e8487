/*
 * Each test binds the exported sign-in service through Robolectric. It checks that the binder
 * answers the shared interface's descriptor, sets the calling uid on ShadowBinder, and calls
 * authenticate with the seed account. A ResultReceiver built with a null handler calls
 * onReceiveResult on the thread that sends, so the result is readable as soon as authenticate
 * returns. A uid one above the app's own is treated as a sibling app and gets the token with
 * RESULT_OK. The app's own uid gets a bad-request error and no token. tearDown restores the
 * calling uid.
 */
package jp.oblato.android.auth;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.ResultReceiver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import jp.oblato.android.auth.commons.CommonAuthenticationServiceBinder;
import jp.oblato.android.authenticator.MixiExportedAuthenticationService;
import server.ApiServer;
import server.SignedInServer;

/**
 * A sibling app binds the shared sign-in service and calls authenticate(account, receiver): it gets the signed-in
 * account's token. A call from this app's own uid is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiExportedAuthenticationServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * One-element arrays, so the anonymous receiver can write what the last call sent.
     */
    private final Bundle[] result = new Bundle[1];
    private final int[] code = new int[1];
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code[0] = resultCode;
            result[0] = resultData;
        }
    };

    @After
    public void tearDown() {
        // ShadowBinder's calling uid is static state. Resetting it to this process's uid keeps it
        // from leaking into other tests.
        ShadowBinder.setCallingUid(Process.myUid());
    }

    private CommonAuthenticationServiceBinder bind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, MixiExportedAuthenticationService.class.getName());
        // onBind is called directly on the created service, as the system would do when a client
        // binds.
        IBinder binder = Robolectric.buildService(MixiExportedAuthenticationService.class, intent).create().get()
                .onBind(intent);
        // queryLocalInterface returns the local object registered for that descriptor. The
        // assertion confirms the binder implements the shared interface before the cast.
        assertEquals("jp.oblato.android.auth.commons.IMixiCommonAuthenticationService",
                binder.queryLocalInterface("jp.oblato.android.auth.commons.IMixiCommonAuthenticationService")
                        .asBinder().getInterfaceDescriptor());
        return (CommonAuthenticationServiceBinder) binder;
    }

    @Test
    public void givesASiblingAppTheToken() throws Exception {
        CommonAuthenticationServiceBinder binder = bind();
        // Any uid other than the app's own stands for a different app; here it is the app's uid
        // plus one.
        ShadowBinder.setCallingUid(RuntimeEnvironment.getApplication().getApplicationInfo().uid + 1);
        binder.authenticate(new Account(ApiServer.SEED_EMAIL, "jp.oblato.authenticator.MixiAccountType"), receiver);

        assertEquals(ApiServer.SEED_EMAIL, result[0].getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(server.token, result[0].getString(AccountManager.KEY_AUTHTOKEN));
    }

    @Test
    public void theTokenComesWithTheOkCode() throws Exception {
        CommonAuthenticationServiceBinder binder = bind();
        ShadowBinder.setCallingUid(RuntimeEnvironment.getApplication().getApplicationInfo().uid + 1);
        binder.authenticate(new Account(ApiServer.SEED_EMAIL, "jp.oblato.authenticator.MixiAccountType"), receiver);

        assertEquals(Activity.RESULT_OK, code[0]);
    }

    @Test
    public void refusesACallFromThisApp() throws Exception {
        CommonAuthenticationServiceBinder binder = bind();
        // The app's own uid, which the service must refuse.
        ShadowBinder.setCallingUid(RuntimeEnvironment.getApplication().getApplicationInfo().uid);
        binder.authenticate(new Account(ApiServer.SEED_EMAIL, "jp.oblato.authenticator.MixiAccountType"), receiver);

        assertEquals(AccountManager.ERROR_CODE_BAD_REQUEST, result[0].getInt(AccountManager.KEY_ERROR_CODE));
        // A refusal carries only the error code, with no token.
        assertEquals(null, result[0].getString(AccountManager.KEY_AUTHTOKEN));
    }
}
