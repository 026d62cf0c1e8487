/*
 * Signs in one account, sends it two messages to two other accounts, then pages the thread list
 * one thread at a time over JSON-RPC. The test expects the later send to Carol to make her thread
 * the first one returned. That page's hasnext_datetime goes back in as offset_datetime to reach
 * Bob's thread.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The thread list's paging in the server stand-in, as the thread list reads it: a page of threads with
 * hasnext_datetime while older threads remain, and the next page asked for with offset_datetime.
 */
public class MessageApiTest {

    /**
     * Set inside the test before the first rpc call, which sends whatever this holds.
     */
    private String token;

    @Before
    public void setUp() {
        ApiServer.start();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private JsonObject rpc(String method, String params) throws Exception {
        // Keeps only the result member of the reply.
        return TestAccounts.rpc(token, method, params).getAsJsonObject("result");
    }

    @Test
    public void threadsArePagedByUpdateTime() throws Exception {
        String me = ApiServer.addAccount("talk@example.com", "pw", "Alice");
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        String carol = ApiServer.addAccount("carol@example.com", "pw", "Carol");
        token = ApiServer.store().issueToken(me).get("access_token").getAsString();
        rpc("jp.oblato.message.send", "{\"to_id\":\"" + bob + "\",\"body\":\"hello bob\"}");
        rpc("jp.oblato.message.send", "{\"to_id\":\"" + carol + "\",\"body\":\"hello carol\"}");

        // A limit of 1 with two threads forces a second page.
        JsonObject first = rpc("jp.oblato.message.thread.findThreads", "{\"limit\":1}");
        JsonArray threads = first.getAsJsonArray("threads");
        assertEquals(1, threads.size());
        assertEquals("hello carol", threads.get(0).getAsJsonObject().get("latest_message_snippet").getAsString());
        long next = first.get("hasnext_datetime").getAsLong();
        assertTrue(next > 0);

        JsonObject second = rpc("jp.oblato.message.thread.findThreads", "{\"limit\":1,\"offset_datetime\":" + next + "}");
        assertEquals("hello bob", second.getAsJsonArray("threads").get(0).getAsJsonObject()
                .get("latest_message_snippet").getAsString());
        // Zero here means no older thread is left.
        assertEquals(0, second.get("hasnext_datetime").getAsLong());
    }
}
