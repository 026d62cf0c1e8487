/*
 * Builds a small friend graph directly in the server's store and issues a token for Alice. It then
 * calls the recommendation method through TestAccounts.rpc and checks which people come back, in
 * what order and with what counts.
 */
package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
        return TestAccounts.rpc(token, method, params);
    }

    @Test
    public void friendsOfFriendsAreRecommendedByCommonFriends() throws Exception {
        String me = ApiServer.addAccount("rec@example.com", "pw", "Alice");
        String bob = ApiServer.addPerson("Bob");
        String carol = ApiServer.addPerson("Carol");
        String dave = ApiServer.addPerson("Dave");
        String erin = ApiServer.addPerson("Erin");
        // Alice's friends are Bob and Carol. Erin is a friend of both Bob and Carol, giving 2
        // common friends, and Dave only of Bob, giving 1. Carol and Alice also appear as Bob's
        // friends but must be excluded, leaving 2 entries.
        ApiServer.addFriend(me, bob);
        ApiServer.addFriend(me, carol);
        ApiServer.addFriend(bob, carol);
        ApiServer.addFriend(bob, dave);
        ApiServer.addFriend(bob, erin);
        ApiServer.addFriend(carol, erin);
        token = ApiServer.store().issueToken(me).get("access_token").getAsString();

        // A count of 6 is above the 2 candidates, so the size checked reflects the rule rather
        // than the page limit.
        JsonArray entries = rpc("jp.oblato.recommend.member.find", "{\"count\":6,\"cursor\":0,\"only_id\":true}")
                .getAsJsonObject("result").getAsJsonArray("entries");
        assertEquals(2, entries.size());
        JsonObject first = entries.get(0).getAsJsonObject();
        assertEquals(erin, first.getAsJsonObject("user").get("id").getAsString());
        assertEquals(2, first.get("common_friends_count").getAsInt());
        assertEquals("friends_of_friends", first.get("network_type").getAsString());
        // Dave comes second, with one common friend.
        assertEquals(dave, entries.get(1).getAsJsonObject().getAsJsonObject("user").get("id").getAsString());
    }
}
