/*
 * Copies one JDBC usage result into a response field by field, with no rounding or recomputation,
 * so avgTime is whatever the result already holds rather than a value derived here from totalTime
 * and count.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.dto.GetJdbcUsageResult

data class GetJdbcUsageResponse(
    val uid: Int,
    val sql: String,
    val totalTime: Long,
    val avgTime: Double,
    val count: Int
) {
    companion object {
        fun from(result: GetJdbcUsageResult): GetJdbcUsageResponse {
            return GetJdbcUsageResponse(
                uid = result.uid,
                sql = result.sql,
                totalTime = result.totalTime,
                avgTime = result.avgTime,
                count = result.count
            )
        }
    }
}
