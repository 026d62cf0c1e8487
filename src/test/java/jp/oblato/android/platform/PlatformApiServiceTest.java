/*
 * Talks to PlatformApiService through its raw Binder, as another app's AIDL proxy would. The test
 * first resolves the bind action to check that the manifest routes it to this service. It then
 * binds and sends transactions by hand. getApiVersion must answer 1, and isAvailable must answer 0
 * before sign-in and 1 once a local server is started and the app is signed in. tearDown stops
 * that server and clears the base-URL property.
 */
package jp.oblato.android.platform;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import server.ApiServer;
import server.TestAccounts;

/**
 * Another app binds the platform service with its action and asks getApiVersion() (the app's version code) and
 * isAvailable(): false before sign-in, true after.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiServiceTest {

    /**
     * Every transaction must begin with this interface token; the bind action is this descriptor
     * followed by .BIND.
     */
    private static final String DESCRIPTOR = "jp.oblato.android.platform.api.internal.IPlatformApiService";

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    /** Transaction 1 is getApiVersion(), 2 isAvailable(), as the caller's AIDL proxy sends them. */
    private static int call(IBinder binder, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        binder.transact(code, data, reply, 0);
        // readException rethrows any exception that the service wrote back ahead of its int
        // result.
        reply.readException();
        // Booleans come back as ints, so isAvailable answers 1 for true and 0 for false.
        return reply.readInt();
    }

    @Test
    public void answersWhetherTheUserIsSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(DESCRIPTOR + ".BIND").setPackage(app.getPackageName());
        assertEquals(PlatformApiService.class.getName(),
                app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        // onBind is called directly and returns the in-process Binder, whose transact runs the
        // service method synchronously.
        IBinder binder = Robolectric.buildService(PlatformApiService.class, bind).create().get().onBind(bind);

        assertEquals(1, call(binder, 1));
        assertEquals(0, call(binder, 2));
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) app);
        assertEquals(1, call(binder, 2));
    }
}
