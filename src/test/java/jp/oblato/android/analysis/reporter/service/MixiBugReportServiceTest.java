/*
 * The test hands two intents straight to the service's onHandleIntent, then runs a ModeSyncAdapter
 * sync for the analysis provider's authority on the session's account, and reads both the fake
 * server's "analysis.report" dump and the local report queue. The two intents share identity and
 * stack trace and differ only in their message, which lets the assertions tell the kept message
 * from the dropped one. The SignedInServer rule supplies the signed-in account and the server that
 * the sync uploads to.
 */
package jp.oblato.android.analysis.reporter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.analysis.reporter.entity.ReportIdentity;
import jp.oblato.android.analysis.reporter.model.MixiBugReportDatabaseHelper;
import jp.oblato.android.sync.ModeSyncAdapter;
import server.ApiServer;
import server.SignedInServer;

/**
 * Bug reports queued through the report service, as the system delivers its intents: the same identity twice is
 * kept as one report counted twice, with the first message, until the analysis sync (the adapter that
 * MixiAnalysisSyncService serves) sends it to the server and empties the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiBugReportServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void repeatedReportIsSentOnceWithItsCountAndLeavesTheQueue() {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        Intent first = report(session, "type=unknown_a");
        Intent second = report(session, "type=unknown_b");
        // The service is built with the first intent only to get a created instance; both intents
        // are then handled directly, in order, on the test thread.
        MixiBugReportService service = Robolectric.buildIntentService(MixiBugReportService.class, first).create().get();
        service.onHandleIntent(first);
        service.onHandleIntent(second);

        SyncResult result = new SyncResult();
        new ModeSyncAdapter(1, session, true).onPerformSync(session.getCurrentAccount(), new Bundle(),
                "jp.oblato.android.analysis.provider.mixianalysisprovider", null, result);

        // A zero here shows that the sync recorded no I/O failure while uploading.
        assertEquals(0, result.stats.numIoExceptions);
        String sent = ApiServer.dump("analysis.report");
        assertTrue(sent, sent.contains("\"report_id\":\"UnknownNotificationType\""));
        assertTrue(sent, sent.contains("\"message\":\"type=unknown_a\""));
        assertTrue(sent, sent.contains("\"report_count\":2"));
        // The second message must appear nowhere in the dump, so the duplicate only raised the
        // count.
        assertTrue(sent, !sent.contains("unknown_b"));
        // A fresh helper over the app's report database finds nothing to drain, which shows that
        // the sync removed the queued report.
        assertEquals(0, new MixiBugReportDatabaseHelper(session).drainReports().length);
    }

    /**
     * Only the message varies between calls, so every intent built here carries the same
     * report_identity and stack trace.
     */
    private static Intent report(MixiSession app, String message) {
        return new Intent(app, MixiBugReportService.class)
                .putExtra("report_identity", ReportIdentity.UnknownNotificationType)
                .putExtra("report_message", message)
                .putExtra("report_stacktrace", "at Handler.handle");
    }
}
