package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The recommendation rule of the server stand-in (SearchFriendMenuActivity's grid): friends of friends, never the
 * viewer or an existing friend, most common friends first.
 */
public class FriendsApiTest {

    private String token;

    @Before
    public void setUp() {
        FriendsApi.register();
        ApiServer.start();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private JsonObject rpc(String method, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.baseUrl() + "/2/json-rpc").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "OAuth " + token);
        c.setRequestProperty("Content-Type", "application/json-rpc");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"" + method + "\",\"params\":" + params + "}")
                .getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return ApiServer.parseLenient(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void friendsOfFriendsAreRecommendedByCommonFriends() throws Exception {
        String me = ApiServer.addAccount("rec@example.com", "pw", "Alice");
        String bob = ApiServer.addPerson("Bob");
        String carol = ApiServer.addPerson("Carol");
        String dave = ApiServer.addPerson("Dave");
        String erin = ApiServer.addPerson("Erin");
        ApiServer.addFriend(me, bob);
        ApiServer.addFriend(me, carol);
        ApiServer.addFriend(bob, carol);
        ApiServer.addFriend(bob, dave);
        ApiServer.addFriend(bob, erin);
        ApiServer.addFriend(carol, erin);
        token = ApiServer.store().issueToken(me).get("access_token").getAsString();

        JsonArray entries = rpc("jp.oblato.recommend.member.find", "{\"count\":6,\"cursor\":0,\"only_id\":true}")
                .getAsJsonObject("result").getAsJsonArray("entries");
        assertEquals(2, entries.size());
        JsonObject first = entries.get(0).getAsJsonObject();
        assertEquals(erin, first.getAsJsonObject("user").get("id").getAsString());
        assertEquals(2, first.get("common_friends_count").getAsInt());
        assertEquals("friends_of_friends", first.get("network_type").getAsString());
        assertEquals(dave, entries.get(1).getAsJsonObject().getAsJsonObject("user").get("id").getAsString());
    }
}
