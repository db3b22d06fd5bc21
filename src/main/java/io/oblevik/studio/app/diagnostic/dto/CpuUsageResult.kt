/*
 * Holds one CPU sample: its time, average usage and peak usage.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

data class CpuUsageResult(
    val timestamp: LocalDateTime,
    val average: Double,
    val peak: Double
)
