package jp.oblato.android.asyncoperation;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.service.AsyncNetworkOperationHandler;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The push-settings update as the operation service runs it: the device's push observer on the server then holds
 * the settings the operation carried.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceConfigurationUpdateTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void observerHoldsTheSentSettings() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        TestAccounts.rpc(server.token, "jp.oblato.pushnotify.observer.create", "{\"viewer_id\":\"" + me + "\",\"owner_id\":\""
                + me + "\",\"observer_id\":\"dev-1\",\"service_name\":\"fcm\",\"token\":\"tok\"}");
        // The operation as it arrives parcelled in the service's start intent.
        Parcel parcel = Parcel.obtain();
        parcel.writeString(me);
        parcel.writeString("dev-1");
        parcel.writeInt(1);
        parcel.writeString("comment");
        parcel.writeString("0");
        parcel.setDataPosition(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AsyncNetworkOperationHandler.class)
                .putExtra("operation", PushServiceConfigurationUpdate.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        AsyncNetworkOperationHandler service = Robolectric.buildService(AsyncNetworkOperationHandler.class, intent)
                .create().get();

        // What the service's handler thread calls for the start intent.
        service.onExecute(1, 0, intent);

        String observers = ApiServer.dump("pushnotify.observer");
        assertTrue(observers, observers.contains("\"configurations\":{\"comment\":\"0\"}"));
    }
}
