package jp.oblato.android.analysis.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.AbstractThreadedSyncAdapter;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import jp.oblato.android.MixiSession;
import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.android.analysis.tracer.TracerDatabaseHelper;
import server.ApiServer;
import server.SignedInServer;

/**
 * The analysis sync as the system's SyncManager runs it (the service bound, its adapter's sync run): the usage
 * counters recorded by the screens are sent to the server and cleared, and the time of the upload is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiAnalysisSyncServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void recordedCountersAreSentAndCleared() throws Exception {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        // The counters' tables are made before the tracer's background write opens the database, so the two
        // helpers don't both create them.
        TracerDatabaseHelper helper = new TracerDatabaseHelper(session);
        helper.getWritableDatabase();
        Tracer.getInstance().trackEvent("android.home.stream", "tab_voice");
        Tracer.getInstance().trackEvent("android.home.stream", "tab_voice");
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !hasCount(helper, 2); ) {
            Thread.sleep(50);
        }

        MixiAnalysisSyncService service = Robolectric.buildService(MixiAnalysisSyncService.class).create().get();
        assertNotNull(service.onBind(new Intent("android.content.SyncAdapter")));
        Field field = MixiAnalysisSyncService.class.getDeclaredField("syncAdapter");
        field.setAccessible(true);
        SyncResult result = new SyncResult();
        ((AbstractThreadedSyncAdapter) field.get(service)).onPerformSync(session.getCurrentAccount(), new Bundle(),
                "jp.oblato.android.analysis.provider.mixianalysisprovider", null, result);

        assertEquals(0, result.stats.numIoExceptions);
        String sent = ApiServer.dump("analysis.counter");
        assertTrue(sent, sent.contains("\"android.home.stream\":{\"tab_voice\":2}"));
        assertEquals(0, helper.drainCounters().length);
        assertNotNull(helper.getLastUpdate().getLastUpdateAt());
    }

    private static boolean hasCount(TracerDatabaseHelper helper, int count) {
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT count FROM event_counters WHERE event = ?", new String[]{"tab_voice"})) {
            return c.moveToFirst() && c.getInt(0) == count;
        }
    }
}
