package io.oblevik.studio.common.util.date

import java.time.LocalDateTime

/**
 * A time span from `from` to `to`; a null `to` leaves the range open at the end.
 */
data class LocalDateTimeRange(
    val from: LocalDateTime,
    val to: LocalDateTime?,
) {
    /**
     * True when dateTime lies in the range, both bounds included.
     */
    fun inInclusively(dateTime: LocalDateTime): Boolean =
        !dateTime.isBefore(from) && (to == null || !dateTime.isAfter(to))
}
