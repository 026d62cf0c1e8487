/*
 * Calls the app's client classes and loaders directly on the test thread against the signed-in
 * test API server, then checks the parsed entities. The person seeded with addPerson is the target
 * of two RefreshTokenLoader calls. These share server state: the first returns Bob and the second
 * returns no data. The second test only parses an inline JSON string and needs no server.
 */
package jp.oblato.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.loader.LoaderResult;
import app.loader2.MixiClientLoader;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiActivity;
import jp.oblato.api.entity.MixiAccountGroupInfo;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.person.MixiPersonProfile;
import loader.RefreshTokenLoader;
import server.ApiServer;
import server.SignedInServer;

/**
 * The API client layer against the server stand-in, as the app's screens call it: the viewer's own
 * profile (the drawer and the Myself cache), the account group of the drawer, and muting a member
 * from the home stream, where a second mute is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientLayerTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void profileAccountGroupAndMuteComeFromTheServer() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String other = ApiServer.addPerson("Bob");

        // createDefault builds a client for the account the rule signed in; the client is closed
        // as soon as the profile has been read.
        PersonProfileApiClient profiles = new PersonProfileApiClient(MixiApiClientFactory.createDefault(context));
        MixiPersonProfile profile = profiles.getProfile(me);
        profiles.close();
        assertEquals(me, profile.getId());
        assertEquals(me, profile.toMixiPerson().getId());
        assertFalse(profile.isU18());

        @SuppressWarnings("unchecked")
        LoaderResult<MixiAccountGroupInfo> group =
                (LoaderResult<MixiAccountGroupInfo>) new MixiClientLoader(context, new Bundle()).loadInBackground();
        // The seeded account is the only member of its group, which still has room to add a
        // member.
        assertEquals(1, group.getData().getMembers().size());
        assertTrue(group.getData().getMemberCapacity().isCanAddMember());

        @SuppressWarnings("unchecked")
        LoaderResult<MixiPersonCompat> muted =
                (LoaderResult<MixiPersonCompat>) new RefreshTokenLoader(context, other).loadInBackground();
        assertEquals("Bob", muted.getData().getDisplayName());
        @SuppressWarnings("unchecked")
        LoaderResult<MixiPersonCompat> again =
                (LoaderResult<MixiPersonCompat>) new RefreshTokenLoader(context, other).loadInBackground();
        // Repeating the same request for the same person gives a result whose data is null rather
        // than throwing.
        assertEquals(null, again.getData());
    }

    @Test
    public void anUpdateKeepsItsLikesAndCommentsApart() throws Exception {
        MixiActivity.ActivityObject post = MixiUpdatesApiClient.ActivityParser.parseActivities(
                "{\"items\":[{\"object\":{\"numComments\":2,\"numFavorites\":5}}]}").get(0).getTarget();
        assertEquals(5, post.getLikesCount());
        assertEquals(2, post.getCommentsCount());
    }
}
