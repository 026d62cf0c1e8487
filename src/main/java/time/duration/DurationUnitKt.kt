package time.duration

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

/**
 * Converts the given [duration] in [sourceUnit] to the specified [targetUnit].
 *
 * If conversion would overflow, it saturates at Long.MIN_VALUE or Long.MAX_VALUE.
 */
fun convertDurationUnit(duration: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    val sourceValue = duration
    // TimeUnit.convert saturates on overflow and truncates to coarser units: 1999 ms gives 1 s.
    val targetValue = targetUnit.toTimeUnit().convert(sourceValue, sourceUnit.toTimeUnit())
    return targetValue
}
