/*
 * Each test registers the community handlers, starts the server, and creates accounts and entities
 * directly in its store. It then issues an access token for one account and sends JSON-RPC calls
 * with that token through TestAccounts.rpc, asserting on each response's result or error member.
 * The token field is the state shared by the test and rpc.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The community rules of the server stand-in: only a member posts a topic and comments on it, comments are
 * numbered in order and listed back, and the community entry reports the viewer's join status.
 */
public class CommunityApiTest {

    /**
     * Set by each test before its first rpc call and null until then.
     */
    private String token;

    @Before
    public void setUp() {
        // The handlers are registered before the server starts.
        CommunityApi.register();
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
    public void memberPostsATopicAndCommentsThatAreListedInOrder() throws Exception {
        String me = ApiServer.addAccount("commu@example.com", "pw", "Alice");
        token = ApiServer.store().issueToken(me).get("access_token").getAsString();
        String community = ApiServer.addEntity("community", "{\"community_name\":\"Cats\",\"owner_id\":\"" + me + "\"}");
        // Left without its closing brace so each call can append further members, or just "}".
        String ids = "{\"community_id\":\"" + community + "\"";

        // The owner has not joined yet, so the entry reports "never" and the topic create is
        // refused: owning a community does not make its owner a member.
        assertEquals("never", rpc("jp.oblato.community.lookup.2", ids + "}")
                .getAsJsonObject("result").getAsJsonObject("entry").get("join_status").getAsString());
        assertTrue(rpc("jp.oblato.community.topic.create.2", ids + ",\"bbs_title\":\"Hi\"}").has("error"));

        // The join response is not checked; the lookup that follows confirms it.
        rpc("jp.oblato.community.join", ids + "}");
        JsonObject entry = rpc("jp.oblato.community.lookup.2", ids + "}").getAsJsonObject("result")
                .getAsJsonObject("entry");
        assertEquals("joined", entry.get("join_status").getAsString());
        // Only the owner has joined, so the count is 1.
        assertEquals(1, entry.get("member_count").getAsInt());

        String bbs = rpc("jp.oblato.community.topic.create.2", ids + ",\"bbs_title\":\"Hi\",\"bbs_body\":\"first\"}")
                .getAsJsonObject("result").get("bbs_id").getAsString();
        String thread = ids + ",\"bbs_id\":\"" + bbs + "\"";
        rpc("jp.oblato.community.comment.create", thread + ",\"comment_body\":\"one\"}");
        rpc("jp.oblato.community.comment.create", thread + ",\"comment_body\":\"two\"}");
        // A body of only a space is refused and is not counted, so the total below stays 2.
        assertTrue(rpc("jp.oblato.community.comment.create", thread + ",\"comment_body\":\" \"}").has("error"));

        JsonObject comments = rpc("jp.oblato.community.comment.find.2", thread + "}").getAsJsonObject("result");
        assertEquals(2, comments.get("total_rows").getAsInt());
        // Index 1 is the second comment created, and its number is 2, so numbering starts at 1 in
        // creation order.
        JsonObject second = comments.getAsJsonArray("content").get(1).getAsJsonObject();
        assertEquals("two", second.get("comment_body").getAsString());
        assertEquals(2, second.get("comment_number").getAsInt());

        JsonObject topics = rpc("jp.oblato.community.bbs.find", ids + ",\"bbs_type\":\"topic\"}").getAsJsonObject("result");
        JsonObject topic = topics.getAsJsonArray("content").get(0).getAsJsonObject();
        assertEquals("Hi", topic.get("bbs_title").getAsString());
        // Only the two accepted comments are counted, not the refused blank one.
        assertEquals(2, topic.get("comment_count").getAsInt());
    }

    @Test
    public void aMuteIsAnsweredWithAResultAndLiftedByTheMutedMembersId() throws Exception {
        String me = ApiServer.addAccount("mute@example.com", "pw", "Carol");
        String other = ApiServer.addAccount("loud@example.com", "pw", "Dan");
        token = ApiServer.store().issueToken(me).get("access_token").getAsString();
        String muted = "{\"mute_member_id\":\"" + other + "\"}";

        // The mute is answered with a nested result whose own result is "success".
        assertEquals("success", rpc("jp.oblato.community.member.mute.createEntry", muted)
                .getAsJsonObject("result").get("result").getAsString());
        assertTrue(rpc("jp.oblato.community.member.mute.deleteEntry", muted).has("result"));
        // The first delete lifted the mute, so deleting it a second time returns an error.
        assertTrue(rpc("jp.oblato.community.member.mute.deleteEntry", muted).has("error"));
    }
}
