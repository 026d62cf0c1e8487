package jp.oblato.android.analysis.reporter.entity;

/**
 * One queued bug report: a row of the reports table in reporter.db.
 */
public class ReportRecord {
    public ReportIdentity identity;
    public String message;
    public String stackTrace;
    public String memoryUsage;
    public String signalStrength;
    public String osVersionCode;
    public String deviceModel;
    public String appVersion;
    /**
     * How many times the same identity was saved; set only when read back by drainReports.
     */
    public int reportCount;
}
