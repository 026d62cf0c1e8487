/*
 * Accessors for one session's files and its application exit report; DeferredSessionStore supplies
 * an implementation returning null for each.
 */
package app.crashreporting;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.io.File;

public interface SessionFiles {
    File getCrashFiles();
    File getMetadataFiles();
    File getOpenSessionFiles();
    CrashlyticsReport.ApplicationExitInfo getReport();
    File getNativeCrashFiles();
    File getPriorityReportFiles();
    File getInvalidReportFiles();
}
