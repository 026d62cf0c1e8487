// Stand-in for the remote API servers (not reachable here): the push-observer, push-log and notification-count methods.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

/**
 * Push observers ("pushnotify.observer", one per owner_id + observer_id) hold the service_name, the token and the
 * per-event configuration values ("1"/"0"); the client reads back {"timestamp": n}, n &gt; 0 meaning a record was
 * written. Observers of signed-out devices ("pushnotify.gap.observer", internal API) are keyed by observer_id; the
 * client reads the observer id back as a string. Push logs ("pushnotify.log") are stored as sent, with the method's
 * last word as "method" (receive/open/action).
 */
final class NotificationApi {

    private NotificationApi() {
    }

    static void register() {
        RpcMethods.on("jp.oblato.pushnotify.observer.create", NotificationApi::observerCreate);
        RpcMethods.on("jp.oblato.pushnotify.observer.delete", NotificationApi::observerDelete);
        RpcMethods.on("jp.oblato.pushnotify.observer.updateConfigurations", NotificationApi::observerUpdate);

        RpcMethods.on("jp.oblato.pushnotify.gap.observer.create", c -> {
            String observerId = c.p("observerId", "observer_id");
            if (observerId == null || observerId.isEmpty()) {
                throw new ApiError(400, "invalid_request", "observerId is required");
            }
            for (JsonObject o : gapObservers(c, observerId)) {
                c.store.remove("pushnotify.gap.observer", Store.str(o, "id"));
            }
            c.store.put("pushnotify.gap.observer", Store.obj("observer_id", observerId, "token", c.p("token"),
                    "device_name", "fcm"));
            return new JsonPrimitive(observerId);
        });
        RpcMethods.on("jp.oblato.pushnotify.gap.observer.delete", c -> {
            String observerId = c.p("observerId", "observer_id");
            List<JsonObject> found = gapObservers(c, observerId);
            if (found.isEmpty()) {
                throw new ApiError(404, "not_found", "no observer " + observerId);
            }
            for (JsonObject o : found) {
                c.store.remove("pushnotify.gap.observer", Store.str(o, "id"));
            }
            return new JsonPrimitive(observerId);
        });

        RpcMethods.on("jp.oblato.pushnotify.logging.receive", c -> log(c, "receive"));
        RpcMethods.on("jp.oblato.pushnotify.logging.open", c -> log(c, "open"));
        RpcMethods.on("jp.oblato.pushnotify.logging.action", c -> log(c, "action"));
    }

    private static List<JsonObject> observers(ApiServer.Call c, String owner, String observerId) {
        return c.store.list("pushnotify.observer", o -> owner.equals(Store.str(o, "owner_id"))
                && observerId.equals(Store.str(o, "observer_id")));
    }

    private static List<JsonObject> gapObservers(ApiServer.Call c, String observerId) {
        return c.store.list("pushnotify.gap.observer", o -> observerId != null
                && observerId.equals(Store.str(o, "observer_id")));
    }

    /** The owner must be the signed-in person. */
    private static String owner(ApiServer.Call c) throws ApiError {
        String owner = c.who(c.p("owner_id", "viewer_id"));
        if (!owner.equals(c.me())) {
            throw new ApiError(403, "forbidden", "not your observer");
        }
        return owner;
    }

    private static String observerId(ApiServer.Call c) throws ApiError {
        String observerId = c.p("observer_id");
        if (observerId == null || observerId.isEmpty()) {
            throw new ApiError(400, "invalid_request", "observer_id is required");
        }
        return observerId;
    }

    private static JsonElement written(ApiServer.Call c, int records) {
        return Store.obj("timestamp", records > 0 ? c.store.now() : 0L);
    }

    private static JsonElement observerCreate(ApiServer.Call c) throws ApiError {
        String owner = owner(c);
        String observerId = observerId(c);
        String token = c.p("token");
        if (token == null || token.isEmpty()) {
            throw new ApiError(400, "invalid_request", "token is required");
        }
        List<JsonObject> found = observers(c, owner, observerId);
        JsonObject observer = found.isEmpty() ? Store.obj("owner_id", owner, "observer_id", observerId,
                "configurations", new JsonObject()) : found.get(0);
        observer.addProperty("service_name", c.p("service_name"));
        observer.addProperty("token", token);
        if (found.isEmpty()) {
            c.store.put("pushnotify.observer", observer);
        }
        return written(c, 1);
    }

    private static JsonElement observerDelete(ApiServer.Call c) throws ApiError {
        String owner = owner(c);
        String observerId = observerId(c);
        int n = 0;
        for (JsonObject o : observers(c, owner, observerId)) {
            if (c.store.remove("pushnotify.observer", Store.str(o, "id"))) {
                n++;
            }
        }
        return written(c, n);
    }

    private static JsonElement observerUpdate(ApiServer.Call c) throws ApiError {
        String owner = owner(c);
        String observerId = observerId(c);
        List<JsonObject> found = observers(c, owner, observerId);
        // An observer that was never registered is not updated: 0 records written.
        if (found.isEmpty()) {
            return written(c, 0);
        }
        JsonObject observer = found.get(0);
        JsonObject configurations = observer.has("configurations") ? observer.getAsJsonObject("configurations")
                : new JsonObject();
        if (c.params.has("values") && c.params.get("values").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : c.params.getAsJsonObject("values").entrySet()) {
                configurations.add(e.getKey(), e.getValue());
            }
        }
        observer.add("configurations", configurations);
        return written(c, 1);
    }

    private static JsonElement log(ApiServer.Call c, String method) {
        JsonObject row = c.params.deepCopy();
        row.addProperty("method", method);
        c.store.put("pushnotify.log", row);
        return Store.obj("status", "OK");
    }
}
