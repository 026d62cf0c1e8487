/*
 * Queues push-notification log events and sends them as one batch. logReceive, logOpen and
 * logAction each serialise a PushNotifyLogEntity with Gson, reparse it as a JSONObject, and append
 * a JSON-RPC request for the receive, open or action logging method to pendingLogs. flush then
 * sends whatever is queued through the wrapped MixiApiClient's sendAll.
 */
package jp.oblato.api.client;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

import jp.oblato.android.authenticator.AccountTypes;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.PushNotifyLogEntity;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushLogClient implements Closeable {
    private static final Gson gson = MixiGsonFactory.createInternal().create();
    private final MixiApiClient client;
    /**
     * pendingLogs keeps requests in the order they were logged, and that order carries into the
     * array passed to sendAll.
     */
    private final ArrayList<JsonRpcRequest> pendingLogs = new ArrayList<>();

    private void addLog(String action, PushNotifyLogEntity entity) throws JSONException {
        // A JSONException from reparsing the Gson output propagates, and nothing is queued for
        // that entry.
        this.pendingLogs.add(new JsonRpcRequest(action, new JSONObject(gson.toJson(entity)), null));
    }

    public static PushLogClient create(PushNotifyLogService service) {
        // A signed-out device holds only the service account, so its logs go through that one.
        MixiApiClient client = MixiApiClientFactory.createClient(service, DeviceInfo.getHttpClient(),
                AccountTypes.isServiceAccount(service), null);
        return new PushLogClient(client);
    }

    @Override
    public void close() throws IOException {
        MixiApiClient mixiApiClient = this.client;
        // close tolerates a null client, so a PushLogClient built with null can still be closed.
        if (mixiApiClient != null) {
            mixiApiClient.close();
        }
    }

    public PushLogClient(MixiApiClient client) {
        this.client = client;
    }

    public void logReceive(PushNotifyLogEntity entity) throws JSONException {
        addLog("jp.oblato.pushnotify.logging.receive", entity);
    }

    public void logOpen(PushNotifyLogEntity entity) throws JSONException {
        addLog("jp.oblato.pushnotify.logging.open", entity);
    }

    public void logAction(PushNotifyLogEntity entity) throws JSONException {
        addLog("jp.oblato.pushnotify.logging.action", entity);
    }

    public void flush() throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // An empty queue makes flush a no-op with no network call.
        if (!this.pendingLogs.isEmpty()) {
            this.client.sendAll(this.pendingLogs.toArray(new JsonRpcRequest[0]));
        }
    }
}
