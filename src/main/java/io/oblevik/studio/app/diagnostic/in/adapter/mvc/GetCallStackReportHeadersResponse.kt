/*
 * Shapes a page of call stack report header results into the response body: the page's current
 * rows, each copied field by field into a CallStackReportHeaderResponse, plus the match count
 * across all pages. from is the only entry point, and toRow is its private per-row mapper.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportHeadersResult
import org.springframework.data.domain.Page
import java.time.LocalDateTime

data class GetCallStackReportHeadersResponse(
    val entries: List<CallStackReportHeaderResponse>,
    val total: Long
) {
    data class CallStackReportHeaderResponse(
        val id: Long,
        val elementName: String,
        val elementType: String,
        val createDate: LocalDateTime,
        val instanceId: String?,
        val instanceName: String?,
        val totalDurationNanos: Long
    )

    companion object {
        fun from(page: Page<GetCallStackReportHeadersResult>): GetCallStackReportHeadersResponse {
            return GetCallStackReportHeadersResponse(
                entries = page.content.map(::toRow),
                total = page.totalElements
            )
        }

        private fun toRow(result: GetCallStackReportHeadersResult): CallStackReportHeaderResponse {
            return CallStackReportHeaderResponse(
                id = result.id,
                elementName = result.elementName,
                elementType = result.elementType,
                createDate = result.createDate,
                instanceId = result.instanceId,
                instanceName = result.instanceName,
                totalDurationNanos = result.totalDurationNanos
            )
        }
    }
}
