package io.oblevik.studio.domain.test.vo

/**
 * Timing tree of one element evaluation: each node is an invoked element with its total time in
 * milliseconds and the nodes it invoked.
 */
data class ProfilerReport(
    val elementName: String,
    val totalTime: Long,
    val children: List<ProfilerReport> = emptyList()
)
