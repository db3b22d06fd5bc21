/*
 * Plain value holder for four Int counts, correct and incorrect, kept separately for decision
 * tables and for their entries.
 */
package io.oblevik.studio.app.profiler.out.port

data class VerifyDecisionTablesSha1Result(val correctDecisionTablesCount: Int,
                                          val correctEntriesCount: Int,
                                          val incorrectDecisionTablesCount: Int,
                                          val incorrectEntriesCount: Int,)
