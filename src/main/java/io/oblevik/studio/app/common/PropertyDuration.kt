/*
 * Converts a ChronoUnit and an amount to a Duration; Duration.of throws for estimated units such
 * as MONTHS.
 */
package io.oblevik.studio.app.common

import java.time.Duration
import java.time.temporal.ChronoUnit

data class PropertyDuration (
    val unit: ChronoUnit,
    val value: Long
) {
    fun getDuration(): Duration = Duration.of(value, unit)
}
