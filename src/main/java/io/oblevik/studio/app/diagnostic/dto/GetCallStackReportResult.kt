/*
 * Carries one call stack report: identifying metadata, the overall duration in nanoseconds, and a
 * tree rooted at rootNode. Nodes nest through children and each holds total, self and average
 * timings, an invocation count and a depth.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

class GetCallStackReportResult(
    val id: Long,
    val elementName: String,
    val elementType: String,
    val createDate: LocalDateTime,
    val instanceId: String?,
    val instanceName: String?,
    val rootNode: CallStackNode,
    val totalDurationNanos: Long,
) {
    
    class CallStackNode(
        val elementName: String,
        val elementType: String,
        val totalDurationNanos: Long,
        val selfDurationNanos: Long,
        val avgTotalDurationNanos: Long,
        val avgSelfDurationNanos: Long,
        val invocationCount: Int,
        val depth: Int,
        val children: List<CallStackNode>,
    )
    
}
