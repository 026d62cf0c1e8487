/*
 * Uploads queued metrics in one pass. It takes up to 24 metrics from the queue, groups them by
 * profile id into requests and posts each request. Any metric whose request did not complete is
 * offered back to the queue. The finally block does this even when a post throws, so metrics in
 * groups after the failed one are kept for a later run.
 */
package metrics

import api.RemoteApi
import com.criteo.publisher.csm.Metric
import com.criteo.publisher.csm.MetricRequest
import com.criteo.publisher.SafeRunnable
import com.criteo.publisher.integration.Integration
import com.criteo.publisher.util.BuildConfigWrapper
import java.io.IOException

class MetricUploadTask(
        private val queue: MetricQueue,
        private val api: RemoteApi,
        private val buildConfigWrapper: BuildConfigWrapper
): SafeRunnable() {

    @Throws(IOException::class)
    override fun runSafely() {
        val maxBatchSize = 24

        val metrics = queue.take(maxBatchSize)
        if (metrics.isEmpty()) {
            return
        }

        // Starts as a copy of every metric taken. Each successful post removes its group, so on
        // exit it holds only the metrics that were not sent.
        val failedMetrics = ArrayList<Metric>(metrics)
        try {
            val uploadRequests = buildRequests(metrics)
            uploadRequests.forEach { (uploadRequest, requestMetrics) ->
                api.postMetrics(uploadRequest)
                failedMetrics.removeAll(requestMetrics)
            }
        } finally {
            for (failedMetric in failedMetrics) {
                queue.offer(failedMetric)
            }
        }

    }

    private fun buildRequests(metrics: List<Metric>): MutableMap<MetricRequest, Collection<Metric>> {
        // Metrics with a null profile id share one group, keyed by the fallback integration's
        // value.
        val metricsGroup = metrics.groupBy { it.e() ?: Integration.FALLBACK.a() }
        val metricsWithRequests = LinkedHashMap<MetricRequest, Collection<Metric>>(metricsGroup.size)
        for ((profileId, metrics) in metricsGroup) {
            val feedbacks = metrics.map {
                // Each duration subtracts b() from c() or a(), and stays null when either side is
                // null.
                MetricRequest.MetricRequestFeedback(
                        listOf(MetricRequest.MetricRequestSlot(it.d(), it.g(), it.h())),
                        it.c()?.let { impression -> it.b()?.let { impression - it } },
                        it.i(),
                        0L,
                        it.a()?.let { render -> it.b()?.let { render - it} },
                        it.f()
                )
            }
            val request = MetricRequest(feedbacks, "5.0.3", profileId)
            metricsWithRequests[request] = metrics
        }
        return metricsWithRequests
    }
}
