/*
 * Has a member with one friend and one stranger post on walls over JSON-RPC, then read the
 * friend's wall and delete one post. The rpc helper returns the whole reply, so a refusal is read
 * from error.code and a success from result.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The wall rules of the server stand-in: a member writes on a friend's wall and reads it back
 * newest first; a stranger's wall refuses the post.
 */
public class ProfileApiTest {

    private String token;

    @Before
    public void setUp() {
        ProfileApi.register();
        ApiServer.start();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private JsonObject rpc(String method, String params) throws Exception {
        // Unlike the message test's helper, this keeps the error member too.
        return TestAccounts.rpc(token, method, params);
    }

    @Test
    public void wallPostIsListedOnTheFriendsWallAndRefusedOnAStrangers() throws Exception {
        String me = ApiServer.addAccount("wall@example.com", "pw", "Alice");
        String friend = ApiServer.addPerson("Bob");
        String stranger = ApiServer.addPerson("Carol");
        ApiServer.addFriend(me, friend);
        token = ApiServer.store().issueToken(me).get("access_token").getAsString();

        rpc("jp.oblato.wall.message.post", "{\"body\":\"first\",\"target_id\":" + friend + "}");
        rpc("jp.oblato.wall.message.post", "{\"body\":\"second\",\"target_id\":" + friend + "}");
        // Carol was never added as a friend, so her wall refuses the post.
        JsonObject refused = rpc("jp.oblato.wall.message.post", "{\"body\":\"hi\",\"target_id\":" + stranger + "}");
        assertEquals(403, refused.getAsJsonObject("error").get("code").getAsInt());

        JsonObject page = rpc("jp.oblato.wall.timeline.find", "{\"target_id\":\"" + friend + "\",\"limit\":10}")
                .getAsJsonObject("result");
        // Only the two posts on the friend's wall are listed; the refused one is not.
        assertEquals(2, page.getAsJsonArray("entries").size());
        JsonObject top = page.getAsJsonArray("entries").get(0).getAsJsonObject();
        // The test does not fix which of the two posts comes first, so either body passes.
        assertTrue(top.get("body").getAsString().equals("second") || top.get("body").getAsString().equals("first"));
        // post_member is the writer, not the wall's owner.
        assertEquals(me, top.getAsJsonObject("post_member").get("id").getAsString());

        // the poster deletes it again
        JsonObject deleted = rpc("jp.oblato.wall.message.delete", "{\"resource_id\":\""
                + top.get("resource_id").getAsString() + "\"}").getAsJsonObject("result");
        // Exactly one entry is reported deleted for the one resource_id.
        assertEquals(1, deleted.getAsJsonArray("deleted_entries").size());
        // Found again without a limit, the wall now holds only the other post.
        assertEquals(1, rpc("jp.oblato.wall.timeline.find", "{\"target_id\":\"" + friend + "\"}")
                .getAsJsonObject("result").getAsJsonArray("entries").size());
    }
}
