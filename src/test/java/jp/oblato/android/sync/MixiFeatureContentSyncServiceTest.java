/*
 * Seeds the server with one feature content whose time window spans now. It runs the
 * feature-content sync adapter on its authority for the signed-in account. It then checks that the
 * swipe-jack manager, taken from the application's scoped injector, reports that content as active
 * with its URL and pager title.
 */
package jp.oblato.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.SyncResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.inject.RoboInjectors;
import jp.oblato.android.MixiSession;
import jp.oblato.android.analysis.provider.MixiAnalysisProvider;
import jp.oblato.android.app.home.swipejack.SwipeJackManager;
import jp.oblato.api.entity.Balloon;
import server.ApiServer;
import server.SignedInServer;

/**
 * The feature-content sync as the SyncManager runs it: the balloon the server offers now becomes the home screen's
 * active swipe-jack content.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiFeatureContentSyncServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Before
    public void setUp() {
        // Registered before each test so the sync's calls on the feature-content authority resolve
        // to a provider.
        Robolectric.setupContentProvider(MixiAnalysisProvider.class, "jp.oblato.android.provider.featurecontentprovider");
    }

    @Test
    public void syncKeepsTheOfferedBalloon() throws Exception {
        // Seconds since the epoch, the unit the duration is written in. For example, now =
        // 1,000,000 gives start 996,400 and end 1,003,600, an hour on either side.
        long now = System.currentTimeMillis() / 1000;
        ApiServer.addEntity("feature.content", "{\"url\":\"https://campaign.example/spring\","
                + "\"duration\":{\"start\":" + (now - 3600) + ",\"end\":" + (now + 3600) + "},"
                + "\"pager\":{\"title\":\"Spring\",\"titleColor\":\"#ffffff\",\"highlightColor\":\"#ff8800\"}}");

        MixiFeatureContentSyncService service = Robolectric.setupService(MixiFeatureContentSyncService.class);
        // The binder returned for the sync-adapter action goes to SyncAdapters.sync with the
        // feature-content authority and the current account.
        SyncResult result = SyncAdapters.sync(service.onBind(new Intent("android.content.SyncAdapter")),
                "jp.oblato.android.provider.featurecontentprovider",
                ((MixiSession) RuntimeEnvironment.getApplication()).getCurrentAccount());

        assertNotNull(result);
        // The two counts are summed, so a single I/O or auth exception fails the test.
        assertEquals(0, result.stats.numIoExceptions + result.stats.numAuthExceptions);
        // Read from the scoped injector only after the sync has returned.
        Balloon active = RoboInjectors.getScopedInjector(RuntimeEnvironment.getApplication())
                .getInstance(SwipeJackManager.class).getActiveContent();
        assertNotNull(active);
        assertEquals("https://campaign.example/spring", active.getUrl());
        assertEquals("Spring", active.getPager().getTitle());
    }
}
