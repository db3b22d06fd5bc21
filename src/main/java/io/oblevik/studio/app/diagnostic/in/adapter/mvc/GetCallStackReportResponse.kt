/*
 * Converts a call stack report result into a web response shape, copying the report's header
 * fields one to one and rebuilding its node tree as nested CallStackNodeResponse values. The from
 * factory is the entry point, and it hands the root node to a private recursive extension that
 * walks the whole tree.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportResult
import java.time.LocalDateTime

data class GetCallStackReportResponse(
    val id: Long,
    val elementName: String,
    val elementType: String,
    val createDate: LocalDateTime,
    val instanceId: String?,
    val instanceName: String?,
    val rootNode: CallStackNodeResponse,
    val totalDurationNanos: Long,
) {
    /**
     * One node of the returned tree; children holds this same type, so the response keeps the
     * result tree's shape and child order.
     */
    data class CallStackNodeResponse(
        val elementName: String,
        val elementType: String,
        val totalDurationNanos: Long,
        val selfDurationNanos: Long,
        val avgTotalDurationNanos: Long,
        val avgSelfDurationNanos: Long,
        val invocationCount: Int,
        val depth: Int,
        val children: List<CallStackNodeResponse>
    )

    companion object {
        fun from(result: GetCallStackReportResult): GetCallStackReportResponse {
            return GetCallStackReportResponse(
                id = result.id,
                elementName = result.elementName,
                elementType = result.elementType,
                createDate = result.createDate,
                instanceId = result.instanceId,
                instanceName = result.instanceName,
                rootNode = result.rootNode.toNodeResponse(),
                totalDurationNanos = result.totalDurationNanos,
            )
        }

        /**
         * Recursively maps this node and, through map, every descendant, keeping child order; a
         * node whose children list is empty ends the recursion with an empty list.
         */
        private fun GetCallStackReportResult.CallStackNode.toNodeResponse(): CallStackNodeResponse {
            return CallStackNodeResponse(
                elementName = this.elementName,
                elementType = this.elementType,
                totalDurationNanos = this.totalDurationNanos,
                selfDurationNanos = this.selfDurationNanos,
                avgTotalDurationNanos = this.avgTotalDurationNanos,
                avgSelfDurationNanos = this.avgSelfDurationNanos,
                invocationCount = this.invocationCount,
                depth = this.depth,
                children = this.children.map { it.toNodeResponse() }
            )
        }
    }
}
