/*
 * Runs each loader's loadInBackground directly on the test thread, against the server the rule
 * sets up. The calls go in the order the data depends on: a relation must exist before an
 * introduction can use its id, and the introduction must exist before it is deleted. The person
 * ids come from the server helpers. The friend's id goes to the writing client and to the list and
 * delete loaders, and deletion also takes the viewer's own id.
 */
package introductionloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.api.loader.LoaderResult;
import jp.oblato.android.client.MemberIntroductionClient;
import jp.oblato.api.client.MemberIntroductionApi;
import jp.oblato.api.entity.MixiMemberIntroduction;
import server.ApiServer;
import server.SignedInServer;

/**
 * Introductions as the profile screens load them: the viewer adds a relation name, writes an introduction of a
 * friend with it (as the uploader sends it), the friend's introduction list shows it, and deleting it empties the
 * list again.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroductionLoadersTest {

    /**
     * Applied around each test; the loaders and the client below talk to this server.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Calls loadInBackground synchronously instead of through a loader manager and casts the
     * untyped result to what each caller expects; a wrong T fails only when the data is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> LoaderResult<T> load(app.api.loader.ApiRequestLoader loader) {
        return (LoaderResult<T>) loader.loadInBackground();
    }

    @Test
    public void writtenIntroductionIsListedWithItsRelationAndDeletedAgain() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Bob");

        // The Bundle passed here is empty.
        LoaderResult<Boolean> added = load(new RelationAddLoader(context, "classmate", new Bundle()));
        assertTrue(added.getData());
        LoaderResult<ArrayList<MixiMemberIntroduction.Relation>> relations = load(new RelationListLoader(context));
        // Exactly one relation after one was added shows the viewer had none before.
        assertEquals(1, relations.getData().size());
        MixiMemberIntroduction.Relation relation = relations.getData().get(0);
        assertEquals("classmate", relation.getName());

        // Writes the introduction through the client with the relation's id; the client is closed
        // once it has written.
        MemberIntroductionClient client = new MemberIntroductionClient(context);
        assertTrue(client.introduceMember(friend, "Kind and funny", relation.getId()));
        client.close();

        // Lists the friend's introductions, where the one just written must appear with the
        // writer's id and the relation's name.
        LoaderResult<MemberIntroductionApi.IntroductionPage> page = load(new IntroductionListLoader(context, 0, 10, friend));
        assertEquals(1, page.getData().items.size());
        MixiMemberIntroduction introduction = page.getData().items.get(0);
        assertEquals("Kind and funny", introduction.getDetails());
        assertEquals(me, introduction.getMember().getId());
        assertEquals("classmate", introduction.getRelation().getName());

        // Deletion names both the writer and the friend the introduction is about.
        LoaderResult<Boolean> deleted = load(new IntroductionDeleteLoader(context, me, friend, new Bundle()));
        assertTrue(deleted.getData());
        LoaderResult<MemberIntroductionApi.IntroductionPage> after = load(new IntroductionListLoader(context, 0, 10, friend));
        // An empty list, not an error, once the only introduction is gone.
        assertEquals(0, after.getData().items.size());
    }
}
