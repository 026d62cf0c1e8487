package jp.oblato.android.analysis.reporter.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.analysis.reporter.entity.ReportIdentity;
import jp.oblato.android.analysis.reporter.entity.ReportRecord;
import jp.oblato.android.analysis.reporter.model.MixiBugReportDatabaseHelper;

/**
 * Bug reports queued through the report service, as the system delivers its intents: the same identity twice is
 * kept as one report counted twice, with the first message and the device's details, until drained.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiBugReportServiceTest {

    @Test
    public void repeatedReportIsQueuedOnceWithItsCount() {
        Application app = RuntimeEnvironment.getApplication();
        Intent first = report(app, "type=unknown_a");
        Intent second = report(app, "type=unknown_b");
        MixiBugReportService service = Robolectric.buildIntentService(MixiBugReportService.class, first).create().get();
        service.onHandleIntent(first);
        service.onHandleIntent(second);

        MixiBugReportDatabaseHelper queue = new MixiBugReportDatabaseHelper(app);
        ReportRecord[] reports = queue.drainReports();
        assertEquals(1, reports.length);
        assertEquals(ReportIdentity.UnknownNotificationType, reports[0].identity);
        assertEquals("type=unknown_a", reports[0].message);
        assertEquals(2, reports[0].reportCount);
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), reports[0].osVersionCode);
        assertEquals(0, queue.drainReports().length);
    }

    private static Intent report(Application app, String message) {
        return new Intent(app, MixiBugReportService.class)
                .putExtra("report_identity", ReportIdentity.UnknownNotificationType)
                .putExtra("report_message", message)
                .putExtra("report_stacktrace", "at Handler.handle");
    }
}
