/*
 * Supplies fixed settings for a queue of Metric elements: its name, a batch limit of 170, a byte
 * limit of 61440, and the element class.
 */
package metrics

import com.criteo.publisher.csm.Metric
import com.criteo.publisher.util.BuildConfigWrapper

class MetricQueueSpec(
        private val buildConfigWrapper: BuildConfigWrapper
) : QueueSpec<Metric> {

    override fun queueName(): String {
        return "criteo_metrics_queue"
    }

    override fun maxBatchSize(): Int {
        return 170
    }

    override fun maxSizeBytes(): Int {
        return 61440
    }

    override fun elementClass(): Class<Metric> {
        return Metric::class.java
    }
}
