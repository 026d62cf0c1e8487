// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.csm;

/**
 * One bid's timing record, as MetricUploadTask reads it. Times are in milliseconds; null means not
 * reached.
 */
public class Metric {

    private Long renderTime;
    private Long startTime;
    private Long impressionTime;
    private String impressionId;
    private Integer profileId;
    private String requestGroupId;
    private Integer zoneId;
    private boolean cachedBidUsed;
    private boolean timeout;

    public Long a() {
        return renderTime;
    }

    public Long b() {
        return startTime;
    }

    public Long c() {
        return impressionTime;
    }

    public String d() {
        return impressionId;
    }

    public Integer e() {
        return profileId;
    }

    public String f() {
        return requestGroupId;
    }

    public Integer g() {
        return zoneId;
    }

    public boolean h() {
        return cachedBidUsed;
    }

    public boolean i() {
        return timeout;
    }
}
