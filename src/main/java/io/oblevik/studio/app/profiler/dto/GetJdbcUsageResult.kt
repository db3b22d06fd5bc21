/*
 * Describes one SQL statement by uid, with its count plus total and average time.
 */
package io.oblevik.studio.app.profiler.dto

data class GetJdbcUsageResult(
        val uid: Int,
        val sql: String,
        val totalTime: Long,
        val avgTime: Double,
        val count: Int
)
