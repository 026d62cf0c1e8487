package jp.oblato.android.app.jaldavan;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.api.entity.pelvetra.MixiJaldaVanEntity;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.parse.MixiGsonFactory;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * The easy-share entry detail, opened as a tap on an easy-share stream item opens it (the item made into
 * EXTRA_EASY_SHARE_ENTITY): it shows the entry and its comments from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class JaldaVanEntryDetailActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Application app;
    private String friend;
    private String checkId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        checkId = ApiServer.addEntity("check", "{\"owner_id\":\"" + friend + "\",\"key\":\"https://news.example/a\","
                + "\"text\":\"Worth reading\",\"visibility\":\"friends\"}");
        ApiServer.addEntity("jaldavan.comment", "{\"target_id\":\"" + checkId + "\",\"user_id\":\"" + me + "\","
                + "\"body\":\"Agreed\"}");
    }

    @Test
    public void showsTheEntryAndItsComments() throws Exception {
        // the stream item as the stream hands it over ("<n>:" before the id, which createFrom drops)
        PelveTraFeedEntity item = MixiGsonFactory.createInternal().create().fromJson("{\"object\":{\"object_type\":"
                + "\"jaldavan\",\"id\":\"7:" + checkId + "\",\"resource_id\":\"jaldavan/" + friend + "-" + checkId
                + "\",\"body\":\"Worth reading\",\"reference\":{\"object_type\":\"url\",\"url\":\"https://news.example/a\","
                + "\"attached_objects\":{\"formatted_title\":\"News A\",\"source_url\":\"https://news.example/a\"}}},\"category\":\"jaldavan\",\"posted_time\":1,"
                + "\"timestamp\":1,"
                + "\"actor\":{\"id\":\"" + friend + "\",\"display_name\":\"Taro\"}}", PelveTraFeedEntity.class);
        Intent intent = new Intent(app, JaldaVanEntryDetailActivity.class)
                .putExtra(JaldaVanEntryDetailActivity.EXTRA_EASY_SHARE_ENTITY, MixiJaldaVanEntity.createFrom(item))
                .putExtra(JaldaVanEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL, false);
        JaldaVanEntryDetailActivity activity = Robolectric.buildActivity(JaldaVanEntryDetailActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        String shown = "";
        for (int i = 0; i < 100 && !(shown.contains("Worth reading") && shown.contains("Agreed")); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.of(list);
        }
        assertTrue(shown, shown.contains("Worth reading"));
        assertTrue(shown, shown.contains("Taro"));
        assertTrue(shown, shown.contains("Agreed"));
    }
}
