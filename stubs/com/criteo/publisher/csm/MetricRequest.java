// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.csm;

import java.util.List;

/**
 * A batch of metrics as MetricUploadTask builds it.
 */
public final class MetricRequest {

    private final List<MetricRequestFeedback> feedbacks;
    private final String wrapperVersion;
    private final int profileId;

    public MetricRequest(List<MetricRequestFeedback> feedbacks, String wrapperVersion, int profileId) {
        this.feedbacks = feedbacks;
        this.wrapperVersion = wrapperVersion;
        this.profileId = profileId;
    }

    public static final class MetricRequestFeedback {

        private final List<MetricRequestSlot> slots;
        private final Long elapsed;
        private final boolean isTimeout;
        private final long cdbCallStartElapsed;
        private final Long cdbCallEndElapsed;
        private final String requestGroupId;

        public MetricRequestFeedback(List<MetricRequestSlot> slots, Long elapsed, boolean isTimeout,
                long cdbCallStartElapsed, Long cdbCallEndElapsed, String requestGroupId) {
            this.slots = slots;
            this.elapsed = elapsed;
            this.isTimeout = isTimeout;
            this.cdbCallStartElapsed = cdbCallStartElapsed;
            this.cdbCallEndElapsed = cdbCallEndElapsed;
            this.requestGroupId = requestGroupId;
        }
    }

    public static final class MetricRequestSlot {

        private final String impressionId;
        private final Integer zoneId;
        private final boolean cachedBidUsed;

        public MetricRequestSlot(String impressionId, Integer zoneId, boolean cachedBidUsed) {
            this.impressionId = impressionId;
            this.zoneId = zoneId;
            this.cachedBidUsed = cachedBidUsed;
        }
    }
}
