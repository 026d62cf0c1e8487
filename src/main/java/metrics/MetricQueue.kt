/*
 * Declares a Metric-typed bounded queue, plus an implementation that forwards take and offer calls
 * to a wrapped queue.
 */
package metrics

import com.criteo.publisher.csm.Metric

interface MetricQueue : BoundedQueue<Metric> {

    class DelegatingMetricQueue(
            private val delegate: BoundedQueue<Metric>
    ) : MetricQueue {

        override fun take(count: Int): MutableList<Metric> {
            return (delegate as MetricBuffer).take(count)
        }

        override fun offer(element: Metric): Boolean {
            return delegate.offer(element)
        }
    }
}
