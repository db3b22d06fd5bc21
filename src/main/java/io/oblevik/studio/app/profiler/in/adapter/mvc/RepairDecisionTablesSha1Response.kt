/*
 * Carries the outcome of a decision-table SHA-1 repair as the JSON body of the repair endpoint,
 * copying its four counters field for field from RepairDecisionTablesSha1Result.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Result

data class RepairDecisionTablesSha1Response(
    val correctDecisionTablesCount: Int,
    val correctEntriesCount: Int,
    val incorrectDecisionTablesCount: Int,
    val incorrectEntriesCount: Int
) {
    companion object {
        /**
         * No value is changed on the way, so the response counts always equal the result's counts.
         */
        fun from(result: RepairDecisionTablesSha1Result): RepairDecisionTablesSha1Response {
            return RepairDecisionTablesSha1Response(
                correctDecisionTablesCount = result.correctDecisionTablesCount,
                correctEntriesCount = result.correctEntriesCount,
                incorrectDecisionTablesCount = result.incorrectDecisionTablesCount,
                incorrectEntriesCount = result.incorrectEntriesCount
            )
        }
    }
}
