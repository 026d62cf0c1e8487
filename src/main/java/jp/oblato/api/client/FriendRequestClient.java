/*
 * Wraps an API session for friend-link operations. One method reads a friend request from a URL,
 * and the other four send named JSON-RPC calls through the session. Each JSON-RPC method puts its
 * parameters in a JSONObject, pairs them with a method name and a response parser in a
 * JsonRpcRequest, and passes that to session.execute. The fetch method instead builds a URL and
 * sends an empty body through session.upload. A JSON construction failure becomes
 * MixiApiRequestException, and session failures propagate as declared.
 */
package jp.oblato.api.client;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;

import app.constants.ApiUrls;
import rpc.ApiConstants;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiFriendRequest;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class FriendRequestClient implements Closeable {
    /**
     * Owned by this client: close() closes it.
     */
    private final MixiApiClient session;

    /**
     * Initializes the client with the supplied session.
     */
    public FriendRequestClient(final MixiApiClient session) {
        this.session = session;
    }

    @Override
    public void close() {
        // Any throwable from session.close(), checked or not, is rethrown unchanged through
        // sneakyThrow, so close() can keep a signature with no throws clause.
        try {
            session.close();
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Retrieves a friend request.
     */
    public MixiFriendRequest fetchFriendRequest(final String[] fields) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // Builds the base URL plus /@me/@self?fields=...; for fields {"id","name"} the query value
        // is "id,name", and an empty array gives an empty fields value.
        final Uri.Builder expressionBuilder = Uri.parse(ApiUrls.friendRequestsUrl)
                                             .buildUpon();
        expressionBuilder.appendPath("@me");
        expressionBuilder.appendPath("@self");
        expressionBuilder.appendQueryParameter("fields", TextUtils.join(",", fields));

        // A zero-length body with no content type, since all request data is in the URL;
        // FriendRequestParser decodes the response and the result is cast to MixiFriendRequest.
        final RequestBody body = RequestBody.create(null, "");
        final String url = expressionBuilder.build()
                .toString();

        return (MixiFriendRequest) session.upload(url, body, new FriendRequestParser());
    }

    /**
     * Creates an email-based link request.
     */
    public void createLinkRequestByEmail(final String email,
            final String message, final int year, final int month, final String refuseType) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        try {
            final String methodName = ApiConstants.endpoint("friend", "createLinkRequest");
            final JSONObject object = new JSONObject();
            object.put("email", email);
            object.put("message", message);
            // refuse_type is sent only when it is non-null, and year and month only when it equals
            // "date"; otherwise they are ignored. For example, a null refuseType sends only email
            // and message. JSONObject.put removes a key whose value is null, so a null email or
            // message is left out of the parameters.
            if (refuseType != null) {
                object.put("refuse_type", refuseType);
                if (refuseType.equals("date")) {
                    object.put("refuse_year", year);
                    object.put("refuse_month", month);
                }
            }
            final JsonRpcRequest request = new JsonRpcRequest<>(methodName, object, new OAuthResponseParser(3));

            session.execute(request);
        } catch (final JSONException e) {
            // Failures in put are rewrapped so callers see one request-side exception type; the
            // cause survives only as message text.
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }
    }

    /**
     * Creates a friend request.
     */
    public void createLinkRequest(final String friendId,
            final String message, final int year, final int month, final String refuseType) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        try {
            final String methodName = ApiConstants.endpoint("friend", "createLinkRequest");
            final JSONObject object = new JSONObject();
            // Same parameter rules as createLinkRequestByEmail, but the target is named by
            // friend_id instead of email.
            object.put("friend_id", friendId);
            object.put("message", message);
            if (refuseType != null) {
                object.put("refuse_type", refuseType);
                if (refuseType.equals("date")) {
                    object.put("refuse_year", year);
                    object.put("refuse_month", month);
                }
            }
            final JsonRpcRequest request = new JsonRpcRequest<>(methodName, object, new WallResponseParser(4));

            session.execute(request);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }
    }

    /**
     * Deletes a friend link.
     */
    public boolean deleteLink(final String id) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Rejects a null or empty id before any request is built.
        if (TextUtils.isEmpty(id)) throw new IllegalArgumentException();

        try {
            final String methodName = ApiConstants.endpoint("friend", "deleteLink");
            final JSONObject object = new JSONObject();
            object.put("friend_id", id);
            final JsonRpcRequest request = new JsonRpcRequest<>(methodName, object, new GenericResponseParser(
                    4));

            // The parser's result must be a non-null Boolean, because it is unboxed to the
            // primitive return type.
            return (Boolean) session.execute(request);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }
    }

    /**
     * Accepts a friend request and adds the link.
     */
    public boolean addLink(final String id) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        try {
            final String methodName = ApiConstants.endpoint("friend", "addLink");
            final JSONObject object = new JSONObject();
            object.put("friend_id", id);
            final JsonRpcRequest request = new JsonRpcRequest<>(methodName, object, new GenericResponseParser(
                    4));
            // Unlike deleteLink, the id is not checked first, so it goes to the server as given.
            return (Boolean) session.execute(request);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable propagates unchanged;
        // callers write throw sneakyThrow(x) so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
