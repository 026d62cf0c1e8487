package jp.oblato.android.app.feedback;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * "Who liked this" for one of my voices, opened as the voice detail screen opens it: it lists the friend who liked it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Application app;
    private String me;
    private String voiceId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        voiceId = ApiServer.addEntity("voice", "{\"owner_id\":\"" + me + "\",\"body\":\"Rain again\",\"title\":\"\","
                + "\"images\":[]}");
        ApiServer.addEntity("voice.feedback", "{\"target_id\":\"" + voiceId + "\",\"owner_id\":\"" + me + "\","
                + "\"user_id\":\"" + friend + "\"}");
    }

    @Test
    public void listsWhoLikedTheVoice() throws Exception {
        Intent intent = new Intent(app, FavoriteListActivity.class)
                .putExtra("targetType", FavoriteListActivity.TargetType.FEED_ENTITY)
                .putExtra("targetResourceId", "voice/" + me + "-" + voiceId);
        FavoriteListActivity activity = Robolectric.buildActivity(FavoriteListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.favorite_list);
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains("Taro"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.of(list);
        }
        assertTrue(shown, shown.contains("Taro"));
    }
}
