/*
 * Carries the outcome of a decision-table SHA-1 check as the JSON body of the verify endpoint. It
 * has the same four counters as the repair response but is built from
 * VerifyDecisionTablesSha1Result.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Result

data class VerifyDecisionTablesSha1Response(
    val correctDecisionTablesCount: Int,
    val correctEntriesCount: Int,
    val incorrectDecisionTablesCount: Int,
    val incorrectEntriesCount: Int
) {
    companion object {
        /**
         * Each field is copied unchanged from the result field of the same name.
         */
        fun from(result: VerifyDecisionTablesSha1Result): VerifyDecisionTablesSha1Response {
            return VerifyDecisionTablesSha1Response(
                correctDecisionTablesCount = result.correctDecisionTablesCount,
                correctEntriesCount = result.correctEntriesCount,
                incorrectDecisionTablesCount = result.incorrectDecisionTablesCount,
                incorrectEntriesCount = result.incorrectEntriesCount
            )
        }
    }
}
