/*
 * A data class of four Int counts, splitting correct from incorrect at both the table and the
 * entry level.
 */
package io.oblevik.studio.app.profiler.out.port

data class RepairDecisionTablesSha1Result(
    val correctDecisionTablesCount: Int,
    val correctEntriesCount: Int,
    val incorrectDecisionTablesCount: Int,
    val incorrectEntriesCount: Int,
)
