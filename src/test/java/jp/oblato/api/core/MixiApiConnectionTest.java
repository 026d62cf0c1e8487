/*
 * Tests the API client layer against an in-process JDK HttpServer on a free local port. setUp
 * points FixedHttpClient's API base property at it. Each test queues Reply objects, and handle
 * records every request into received and answers with the next reply, or 404 when none is queued.
 * Most tests use a client with no account. The OAuth tests first call signIn, which stores token
 * attributes and wires OAuthTokenManagerService to bindService. They run the call through
 * inBackground so the main looper can deliver the service connection.
 */
package jp.oblato.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.constants.ApiUrls;
import device.DeviceInfo;
import fensator.commons.http.FixedHttpClient;
import jp.oblato.android.authenticator.OAuthAttributesStore;
import jp.oblato.api.client.PeopleLookupApiClient;
import jp.oblato.api.client.ProfileCoverClient;
import jp.oblato.api.entity.MixiPeopleLookupResult;
import jp.oblato.api.entity.MixiProfileBackgroundImageEntry;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRedirectionException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerEntityConflictException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.oauth.OAuthAttributes;
import jp.oblato.oauth.OAuthTokenManagerService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The API client against a local HTTP server that the test scripts: how requests are built (the
 * host set by oblato.api.base, the JSON-RPC envelope, batches, the OAuth header) and how each kind
 * of reply becomes a result or an exception.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MixiApiConnectionTest {

    /** One request the server received. */
    private static final class Received {
        String method;
        String path;
        String query;
        /**
         * handle stores header names lower-cased and keeps only the first value of each, so tests
         * look headers up by names such as content-type.
         */
        Map<String, String> headers = new HashMap<>();
        String body;
    }

    /** One scripted reply. */
    private static final class Reply {
        /**
         * The status is sent as given, including 3xx and 4xx codes, so tests can script redirects
         * and errors.
         */
        final int status;
        final String body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        /**
         * Returns this so a header can be chained onto the constructor in a test's replies.add
         * call.
         */
        Reply header(String name, String value) {
            this.headers.put(name, value);
            return this;
        }
    }

    private HttpServer server;
    /**
     * handle is synchronized, so concurrent requests are recorded and matched to replies one at a
     * time.
     */
    private final List<Received> received = new ArrayList<>();
    /**
     * Replies are taken first in, first out, so a test queues them in the order the client will
     * send its requests.
     */
    private final Deque<Reply> replies = new ArrayDeque<>();
    private Application context;

    @Before
    public void setUp() throws IOException {
        this.context = ApplicationProvider.getApplicationContext();
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // base URL.
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
        // The base property sends the client's API requests to this local server. It is a
        // system-wide property, so tearDown clears it again.
        System.setProperty(FixedHttpClient.API_BASE_PROPERTY, "http://127.0.0.1:" + this.server.getAddress().getPort());
        // A fixed user agent lets the first test compare the User-Agent header exactly.
        FixedHttpClient.setUserAgentString("api-test");
    }

    @After
    public void tearDown() {
        this.server.stop(0);
        System.clearProperty(FixedHttpClient.API_BASE_PROPERTY);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Received r = new Received();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath();
        r.query = exchange.getRequestURI().getRawQuery();
        for (String name : exchange.getRequestHeaders().keySet()) {
            r.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        r.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        this.received.add(r);
        // When the queue is empty, the request is still recorded and answered 404 with an empty
        // body.
        Reply reply = this.replies.isEmpty() ? new Reply(404, "") : this.replies.poll();
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        // For HttpServer a length of -1 means no body follows, while 0 would mean a chunked body
        // of unknown length.
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        // Closing the exchange ends the response even when no body stream was opened.
        exchange.close();
    }

    private MixiApiClient tokenlessClient() {
        // Uses the device HTTP client without an account, so requests go out with no OAuth token
        // from the token service.
        return MixiApiClientFactory.createWith(this.context, DeviceInfo.getHttpClient());
    }

    /**
     * Runs the call off the main thread, as the app does, while the main looper delivers the token
     * service connection.
     */
    private static <T> T inBackground(Callable<T> call) throws Exception {
        // The call runs on a fresh thread while this thread idles the main looper every 5 ms.
        // Blocking on task.get at once would stall main-thread work the call waits for, such as
        // the token service connection.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        try {
            return task.get();
        } catch (java.util.concurrent.ExecutionException e) {
            // The ExecutionException is unwrapped so tests can catch the client's own exception
            // types directly; a cause that is an Error keeps the wrapper.
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Wraps a result in a JSON-RPC 2.0 envelope with the given id. The inputs are test literals,
     * so a JSONException is raised as an AssertionError.
     */
    private static JSONObject rpcResult(String id, String resultJson) {
        try {
            return new JSONObject("{\"jsonrpc\":\"2.0\",\"id\":\"" + id + "\",\"result\":" + resultJson + "}");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void jsonRpcCallIsPostedToTheLocalServerAndItsResultParsed() throws Exception {
        this.replies.add(new Reply(200, "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"result\":{\"count\":3}}"));

        JSONObject params = new JSONObject().put("owner_id", "42");
        // The parser lambda receives the whole response object, so it reads result.count itself.
        Integer count = tokenlessClient().call("jp.oblato.test.count", params,
                json -> json.optJSONObject("result").optInt("count"));

        assertEquals(Integer.valueOf(3), count);
        Received r = this.received.get(0);
        assertEquals("POST", r.method);
        assertEquals("/2/json-rpc", r.path);
        // The query string and the via value of 16 are added by the client, since the caller's
        // params held only owner_id.
        assertEquals("disablePlatformUserId=1", r.query);
        assertTrue(r.headers.get("content-type").startsWith("application/json-rpc"));
        assertEquals("api-test", r.headers.get("user-agent"));
        JSONObject sent = new JSONObject(r.body);
        assertEquals("2.0", sent.getString("jsonrpc"));
        assertEquals("jp.oblato.test.count", sent.getString("method"));
        assertEquals("42", sent.getJSONObject("params").getString("owner_id"));
        assertEquals(16, sent.getJSONObject("params").getInt("via"));
        assertTrue(sent.has("id"));
    }

    @Test
    public void gsonRequestsSerializeTheirParamsAndParseTheResult() throws Exception {
        this.replies.add(new Reply(200, "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"result\":{\"owner_id\":\"7\"}}"));

        // The OwnerParam object is serialized into params, and the result is parsed back into
        // OwnerParam, the class passed last.
        JsonRpcRequest<Object> request = JsonRpcRequestFactory.createRequest(new OwnerParam("7"),
                "jp.oblato.test.echo", OwnerParam.class);
        OwnerParam echoed = (OwnerParam) tokenlessClient().execute(request);

        assertEquals("7", echoed.ownerId);
        // The sent body shows the ownerId field going out as owner_id.
        assertEquals("7", new JSONObject(this.received.get(0).body).getJSONObject("params").getString("owner_id"));
    }

    /** Serialized with the lower-case naming of the JSON-RPC API. */
    static final class OwnerParam {
        /**
         * Read back from the reply's owner_id field, which the echo test compares with the value
         * sent.
         */
        String ownerId;

        OwnerParam(String ownerId) {
            this.ownerId = ownerId;
        }
    }

    @Test
    public void batchRepliesAreMatchedToTheirRequestsById() throws Exception {
        JsonRpcRequest<Map.Entry<String, Object>> first = new JsonRpcRequest<>("jp.oblato.test.a", new JSONObject(),
                new KeyedJsonParser<>(json -> json.optJSONObject("result").optString("name")));
        JsonRpcRequest<Map.Entry<String, Object>> second = new JsonRpcRequest<>("jp.oblato.test.b", new JSONObject(),
                new KeyedJsonParser<>(json -> json.optJSONObject("result").optString("name")));
        // answered in reverse order, the second one with an error
        JSONArray reply = new JSONArray()
                .put(new JSONObject().put("jsonrpc", "2.0").put("id", second.getId())
                        .put("error", new JSONObject().put("code", 404).put("message", "not found")))
                .put(rpcResult(first.getId(), "{\"name\":\"alice\"}"));
        // The whole batch goes out as one POST and comes back as one JSON array.
        this.replies.add(new Reply(200, reply.toString()));

        ArrayList<JsonRpcRequest<?>> batch = new ArrayList<>();
        batch.add(first);
        batch.add(second);
        // Results are keyed by request id, so the reversed reply order does not matter. The
        // request answered with an error still gets its key, mapped to null.
        Map<?, ?> results = tokenlessClient().sendBatch(batch);

        assertEquals("alice", results.get(first.getId()));
        assertTrue(results.containsKey(second.getId()));
        assertNull(results.get(second.getId()));
        JSONArray sent = new JSONArray(this.received.get(0).body);
        assertEquals(2, sent.length());
        // Requests are sent in list order, with the first one at index 0 of the array.
        assertEquals("jp.oblato.test.a", sent.getJSONObject(0).getString("method"));
    }

    @Test
    public void restGetReadsTheBodyThroughTheHandler() throws Exception {
        this.replies.add(new Reply(200, "{\"entry\":{\"id\":\"42\"}}"));

        // fetch issues a GET and passes the body text to parseBody; whatever the handler returns
        // is fetch's result.
        Object id = tokenlessClient().fetch(ApiUrls.peopleUrl + "@me/@self", new StringBodyHandler<Object>() {
            @Override
            public Object parseBody(String body) throws JSONException {
                return new JSONObject(body).getJSONObject("entry").getString("id");
            }
        });

        assertEquals("42", id);
        assertEquals("GET", this.received.get(0).method);
        // peopleUrl resolves under the local base, giving the path /2/people/@me/@self.
        assertEquals("/2/people/@me/@self", this.received.get(0).path);
    }

    @Test
    public void restPostSendsTheFormAndReturnsTheBody() throws Exception {
        this.replies.add(new Reply(201, "created"));

        // postBody returns the raw body of the 201 reply as a string, and the form body is sent
        // unchanged.
        String body = tokenlessClient().postBody(ApiUrls.voiceStatusesUrl + "update",
                RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "status=hello"));

        assertEquals("created", body);
        assertEquals("/2/voice/statuses/update", this.received.get(0).path);
        assertEquals("status=hello", this.received.get(0).body);
    }

    @Test
    public void profileCoverClientReadsTheCoverOverJsonRpc() throws Exception {
        this.replies.add(new Reply(200, "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"result\":{\"member_id\":\"42\","
                + "\"updated_at\":1700000000,\"url\":\"https://img.example/cover.jpg\"}}"));

        MixiProfileBackgroundImageEntry cover = new ProfileCoverClient(tokenlessClient())
                .fetchProfileBackgroundImage(new ProfileCoverClient.OwnerIdParam("42"));

        assertEquals("42", cover.getMemberId());
        assertEquals("https://img.example/cover.jpg", cover.getUrl());
        JSONObject sent = new JSONObject(this.received.get(0).body);
        assertEquals("jp.oblato.profile.cover.getByViewer", sent.getString("method"));
        // The client puts the given owner id into params as owner_id under the cover method name.
        assertEquals("42", sent.getJSONObject("params").getString("owner_id"));
    }

    @Test
    public void peopleLookupClientReadsThePeopleOverRest() throws Exception {
        this.replies.add(new Reply(200, "{\"startIndex\":\"0\",\"totalResults\":\"1\",\"itemsPerPage\":\"1\","
                + "\"entry\":[{\"id\":\"12\",\"displayName\":\"Alice\",\"emails\":[\"alice@example.com\"]}]}"));
        ArrayList<String> ids = new ArrayList<>();
        ids.add("12");
        ids.add("34");

        // The two ids are joined with a comma into q, which the URL encodes as %2C, and 20 is sent
        // as count.
        PagedResult<?> page = new PeopleLookupApiClient(tokenlessClient()).lookup(ids, 20);

        // totalResults arrives as the string "1" and is read as the number 1.
        assertEquals(1, page.totalResults);
        MixiPeopleLookupResult alice = (MixiPeopleLookupResult) page.source.get(0);
        assertEquals("12", alice.getPerson().getId());
        assertEquals("Alice", alice.getPerson().getDisplayName());
        assertEquals("alice@example.com", alice.getEmails()[0]);
        Received r = this.received.get(0);
        assertEquals("GET", r.method);
        assertEquals("/2/search/people/@all", r.path);
        assertTrue(r.query.contains("count=20"));
        assertTrue(r.query.contains("q=12%2C34"));
    }

    @Test
    public void jsonRpcErrorObjectBecomesResponseExceptionWithItsCode() throws Exception {
        // An error object inside a 200 reply still throws; the exception's status comes from
        // error.code, 403, not from the HTTP status.
        this.replies.add(new Reply(200, "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"error\":{\"code\":403,"
                + "\"message\":\"forbidden\",\"data\":{\"error\":\"user_not_found\"}}}"));
        try {
            tokenlessClient().call("jp.oblato.test.secret", new JSONObject(), json -> json);
            fail();
        } catch (MixiApiResponseException e) {
            assertEquals(403, e.getStatusCode());
            // getResponseJson gives the error object, so data.error is read from it, while
            // getJsonResponse gives the whole reply as a Gson tree.
            assertEquals("user_not_found", e.getResponseJson().getJSONObject("data").getString("error"));
            assertEquals(403, e.getJsonResponse().getAsJsonObject("error").get("code").getAsInt());
        }
    }

    @Test
    public void replyThatIsNoJsonBecomesResponseException() throws Exception {
        this.replies.add(new Reply(200, "<html>gateway</html>"));
        try {
            tokenlessClient().call("jp.oblato.test.any", new JSONObject(), json -> json);
            fail();
        } catch (MixiApiResponseException e) {
            // A body that is not JSON carries no error code, so the exception's status is 0 even
            // though the HTTP status was 200.
            assertEquals(0, e.getStatusCode());
        }
    }

    @Test
    public void serverErrorStatusBecomesServerExceptionWithStatusAndHeaders() throws Exception {
        // A 500 status with a custom header: the exception carries the status, the response
        // headers and the body text as its message.
        this.replies.add(new Reply(500, "down").header("X-Mixi-Status", "maintenance"));
        try {
            tokenlessClient().call("jp.oblato.test.any", new JSONObject(), json -> json);
            fail();
        } catch (MixiApiServerException e) {
            assertEquals(500, e.getStatusCode());
            assertEquals("maintenance", e.getHeaders().get("X-Mixi-Status"));
            assertEquals("down", e.getMessage());
        }
    }

    @Test
    public void redirectBecomesRedirectionException() throws Exception {
        // The Location header is passed through in the exception's headers instead of being
        // followed.
        this.replies.add(new Reply(302, "").header("Location", "https://sns.example/moved"));
        try {
            tokenlessClient().fetch(ApiUrls.peopleUrl + "@me/@self", new StringResponseReader());
            fail();
        } catch (MixiApiRedirectionException e) {
            assertEquals(302, e.getStatusCode());
            assertEquals("https://sns.example/moved", e.getHeaders().get("Location"));
        }
    }

    @Test
    public void conflictOnPutBecomesEntityConflictException() throws Exception {
        this.replies.add(new Reply(409, "conflict"));
        try {
            // postBodyChecked to a peopleImages URL goes out as PUT, and the 409 reply maps to the
            // entity-conflict exception.
            tokenlessClient().postBodyChecked(ApiUrls.peopleImagesUrl + "@me/@self/1",
                    RequestBody.create(MediaType.parse("application/json"), "{}"));
            fail();
        } catch (MixiApiServerEntityConflictException e) {
            assertEquals("PUT", this.received.get(0).method);
        }
    }

    @Test
    public void unreachableServerBecomesNetworkException() throws Exception {
        // With the server stopped the connection fails, so the handler never records a request.
        this.server.stop(0);
        try {
            tokenlessClient().call("jp.oblato.test.any", new JSONObject(), json -> json);
            fail();
        } catch (MixiApiNetworkException e) {
            assertTrue(this.received.isEmpty());
        }
    }

    @Test
    public void paramsThatAreNoJsonObjectBecomeRequestException() {
        try {
            // A String cannot be serialized as a JSON object, so composing the params fails before
            // any request is sent.
            JsonRpcRequestFactory.createRequest("not an object", "jp.oblato.test.any", Object.class);
            fail();
        } catch (MixiApiRequestException e) {
            assertEquals(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e.getErrorType());
        }
    }

    @Test
    public void clientForTheAccountNeedsASignedInAccount() {
        try {
            // This test stores no account, so createDefault throws before any request is made.
            MixiApiClientFactory.createDefault(this.context);
            fail();
        } catch (MixiApiAccountNotFoundException e) {
            assertTrue(this.received.isEmpty());
        }
    }

    /** Signs in the account the way the login does, and serves its token service to bindService. */
    private void signIn(OAuthAttributes attributes) {
        OAuthAttributesStore.setAccountName(this.context, "alice@example.com");
        OAuthAttributesStore.saveAttributes(this.context, attributes);
        // Registering the service's binder under its ComponentName makes the client's bindService
        // connect to this service instance.
        OAuthTokenManagerService service = Robolectric.setupService(OAuthTokenManagerService.class);
        IBinder binder = service.onBind(new Intent());
        shadowOf(this.context).setComponentNameAndServiceForBindService(
                new ComponentName(this.context, OAuthTokenManagerService.class), binder);
    }

    @Test
    public void requestsOfTheSignedInAccountCarryItsAccessToken() throws Exception {
        // The token stays valid for another hour, so the call uses it without refreshing.
        signIn(new OAuthAttributes("token-1", "refresh-1", System.currentTimeMillis() + 3600_000L));
        this.replies.add(new Reply(200, "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"result\":true}"));

        MixiApiClient client = MixiApiClientFactory.createDefault(this.context);
        Object result = inBackground(() -> client.call("jp.oblato.test.any", new JSONObject(),
                json -> json.optBoolean("result")));

        assertEquals(Boolean.TRUE, result);
        // The Authorization header is the word OAuth followed by the access token.
        assertEquals("OAuth token-1", this.received.get(0).headers.get("authorization"));
    }

    @Test
    public void expiredTokenIsRefreshedAtTheTokenEndpointAndTheCallRetried() throws Exception {
        signIn(new OAuthAttributes("token-1", "refresh-1", System.currentTimeMillis() + 3600_000L));
        // Three replies in order: a 401 with expired_token, the token endpoint's new tokens, then
        // the result of the retried call.
        this.replies.add(new Reply(401, "").header("WWW-Authenticate", "OAuth error='expired_token'"));
        this.replies.add(new Reply(200, "{\"access_token\":\"token-2\",\"refresh_token\":\"refresh-2\",\"expires_in\":3600}"));
        this.replies.add(new Reply(200, "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"result\":true}"));

        MixiApiClient client = MixiApiClientFactory.createDefault(this.context);
        // past the token service's 5 s guard, so the retry refreshes instead of reusing the token
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // received then holds three requests: index 0 is the first call, 1 the refresh and 2 the
        // retry.
        Object result = inBackground(() -> client.call("jp.oblato.test.any", new JSONObject(),
                json -> json.optBoolean("result")));

        assertEquals(Boolean.TRUE, result);
        assertEquals("/2/token", this.received.get(1).path);
        // The refresh posts the old refresh token, refresh-1, to /2/token.
        assertTrue(this.received.get(1).body.contains("refresh_token=refresh-1"));
        assertEquals("OAuth token-2", this.received.get(2).headers.get("authorization"));
    }

    @Test
    public void refusedRefreshTokenBecomesInvalidRefreshTokenException() throws Exception {
        // already expired, so the first call refreshes, and the token endpoint refuses
        signIn(new OAuthAttributes("token-1", "refresh-1", System.currentTimeMillis() - 1000L));
        // Only the token endpoint's refusal is scripted. A single recorded request at /2/token
        // shows the API call itself was never sent.
        this.replies.add(new Reply(401, "{\"error\":\"invalid_grant\"}"));

        MixiApiClient client = MixiApiClientFactory.createDefault(this.context);
        try {
            inBackground(() -> client.call("jp.oblato.test.any", new JSONObject(), json -> json));
            fail();
        } catch (MixiApiInvalidRefreshTokenException e) {
            assertEquals(1, this.received.size());
            assertEquals("/2/token", this.received.get(0).path);
        }
    }
}
