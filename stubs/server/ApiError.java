// Stand-in for the remote API servers (not reachable here): an error reply of ApiServer, as a JSON-RPC error object or an HTTP status.
package server;

import com.google.gson.JsonObject;

/**
 * code is the JSON-RPC error code the client maps to its exceptions (400 bad params, 401 not signed in,
 * 403 permission denied, 404 not found, 406 access blocked, -32601 no such method); for REST it is the HTTP status.
 */
final class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    final int code;
    final String error;

    ApiError(int code, String message) {
        this(code, message, null);
    }

    /** error goes into data.error (e.g. "user_not_found"), which the client reads for its message. */
    ApiError(int code, String message, String error) {
        super(message);
        this.code = code;
        this.error = error;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", getMessage());
        if (error != null) {
            JsonObject data = new JsonObject();
            data.addProperty("error", error);
            o.add("data", data);
        }
        return o;
    }

    static ApiError notFound(String what) {
        return new ApiError(404, "not found: " + what, "not_found");
    }

    static ApiError badParams(String what) {
        return new ApiError(400, "invalid parameter: " + what);
    }
}
