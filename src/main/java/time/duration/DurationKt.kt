package time.duration

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

/** Encodes [rawValue] in the millisecond form: shifted left by one with the lowest bit set. */
fun encodeInfinite(rawValue: Long): Long {
    // Lowest bit 1 marks milliseconds, and nanosecond values keep it 0: 5 becomes 11.
    return (rawValue shl 1) + 1L
}

/**
 * Returns the raw encoded value of this [Int] number of the specified [unit]: nanoseconds while
 * they fit, otherwise milliseconds clamped to the supported range.
 */
fun Int.toDuration(unit: DurationUnit): Long = when {
    // Any Int of seconds or finer fits in nanoseconds, so no range check is needed.
    unit <= DurationUnit.SECONDS -> convertDurationUnit(this.toLong(), unit, DurationUnit.NANOSECONDS) shl 1
    else -> {
        val value = toLong()
        val maxNsInUnit = convertDurationUnit(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
        // In range: 1 minute gives 60000000000 ns shifted left.
        if (-maxNsInUnit <= value && value <= maxNsInUnit) {
            convertDurationUnit(value, unit, DurationUnit.NANOSECONDS) shl 1
        } else {
            (DurationUnit.MILLISECONDS.toTimeUnit().convert(value, unit.toTimeUnit())
                .coerceIn(-4611686018427387903L, 4611686018427387903L) shl 1) + 1L
        }
    }
}
