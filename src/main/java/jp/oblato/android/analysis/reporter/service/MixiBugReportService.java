/*
 * Turns each incoming intent into one stored error report on the IntentService worker thread.
 * Identity, message and stack trace come from the extras; the OS SDK level, device model and app
 * version code are added here. The record is then handed to
 * MixiBugReportDatabaseHelper.saveReport, which merges it with earlier reports of the same kind.
 * Memory usage and signal strength are left unset.
 */
package jp.oblato.android.analysis.reporter.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import badge.AppBadgeHelper;

import jp.oblato.android.analysis.reporter.entity.ReportIdentity;
import jp.oblato.android.analysis.reporter.entity.ReportRecord;
import jp.oblato.android.analysis.reporter.model.MixiBugReportDatabaseHelper;

public class MixiBugReportService extends IntentService {

    public static final String DEFAULT_WORKER_NAME = MixiBugReportService.class.getSimpleName();

    /**
     * The no-argument constructor uses the class's simple name as the worker thread name.
     */
    public MixiBugReportService() {
        this(DEFAULT_WORKER_NAME);
    }

    public MixiBugReportService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ReportRecord reportRecord = new ReportRecord();
        // The report_identity extra must hold a ReportIdentity, or the cast fails; saveReport
        // calls toString on it, so it must also be present.
        reportRecord.identity = (ReportIdentity)intent.getSerializableExtra("report_identity");
        reportRecord.message = intent.getStringExtra("report_message");
        reportRecord.stackTrace = intent.getStringExtra("report_stacktrace");
        reportRecord.osVersionCode = String.valueOf(Build.VERSION.SDK_INT);
        reportRecord.deviceModel = Build.MODEL;
        reportRecord.appVersion = String.valueOf(AppBadgeHelper.getVersionCode(this));
        MixiBugReportDatabaseHelper helper = new MixiBugReportDatabaseHelper(this);
        helper.saveReport(reportRecord);
    }
}
