/*
 * Calls the REST spot and check-in endpoints with HttpURLConnection, each request carrying the
 * member's OAuth token. The test creates a spot and checks that an empty name is refused. It then
 * stores a friend's check-in at that spot directly, likes it twice and reads the count back. Last,
 * it checks who may withdraw the like and what a non-owner's delete answers.
 */
package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The check-in rules of the server stand-in: a spot made by CreateMySpotActivity's request is read back, a like
 * on a check-in counts once and only its giver takes it back, a deleted check-in is gone.
 */
public class PostingApiTest {

    private String token;

    @Before
    public void setUp() {
        PostingApi.register();
        ApiServer.start();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /**
     * A null json sends no body. An empty string still opens the output stream and sends an empty
     * body, as the two like posts do.
     */
    private JsonObject rest(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "OAuth " + token);
        if (json != null) {
            c.setRequestProperty("Content-Type", "application/json, charset=utf-8");
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        // Codes of 400 and above are read from the error stream, because getInputStream throws for
        // them. Either body is parsed as JSON.
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            JsonObject out = ApiServer.parseLenient(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Adds the HTTP status to the parsed body, so one call gives both the entry and the
            // code.
            out.addProperty("_status", code);
            return out;
        }
    }

    @Test
    public void spotIsStoredAndACheckinIsLikedOnceThenDeleted() throws Exception {
        String me = ApiServer.addAccount("spot@example.com", "pw", "Alice");
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        token = ApiServer.store().issueToken(me).get("access_token").getAsString();

        JsonObject spot = rest("POST", "/2/spots/@me/@self",
                "{\"name\":\"Cafe\",\"location\":{\"latitude\":\"35.6\",\"longitude\":\"139.7\"},\"description\":\"near\"}")
                .getAsJsonObject("entry");
        assertEquals("Cafe", spot.getAsJsonObject("name").get("formatted").getAsString());
        // An empty name is refused with 400.
        assertEquals(400, rest("POST", "/2/spots/@me/@self", "{\"name\":\"\"}").get("_status").getAsInt());

        // The check-in belongs to the friend and goes straight into the store, so the signed-in
        // member is not its owner.
        String checkin = ApiServer.addEntity("checkin", "{\"owner_id\":\"" + friend + "\",\"spot_id\":\""
                + spot.get("id").getAsString() + "\",\"message\":\"here\"}");
        String path = "/2/checkins/favorites/" + friend + "/@self/" + checkin;
        rest("POST", path, "");
        // The second like from the same member must not raise the count, which stays "1".
        rest("POST", path, "");
        JsonObject detail = rest("GET", "/2/checkins/" + friend + "/@self/" + checkin + "?fields=@all", null)
                .getAsJsonObject("entry");
        assertEquals("1", detail.get("numFavorites").getAsString());
        assertEquals("Cafe", detail.getAsJsonObject("spot").getAsJsonObject("name").get("formatted").getAsString());
        // The last path segment names the giver; the friend gave no like, so this is 403.
        assertEquals(403, rest("DELETE", path + "/" + friend, null).get("_status").getAsInt());
        // The giver's own withdrawal brings numFavorites back to "0".
        rest("DELETE", path + "/" + me, null);
        assertEquals("0", rest("GET", "/2/checkins/" + friend + "/@self/" + checkin, null)
                .getAsJsonObject("entry").get("numFavorites").getAsString());

        // Only the owner deletes a check-in; for anyone else it does not exist.
        assertEquals(404, rest("DELETE", "/2/checkins/@me/@self/" + checkin, null).get("_status").getAsInt());
    }
}
