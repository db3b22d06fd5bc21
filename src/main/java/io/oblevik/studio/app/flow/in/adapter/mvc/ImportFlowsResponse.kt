/*
 * Builds the web response for a flow import by turning each report entry into an
 * ImportFlowResponse, keeping its status and info, with entries in the same order as in the
 * result.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.ImportStatus
import io.oblevik.studio.app.flow.dto.ImportFlowsResult
import jakarta.annotation.Nullable

@Nullable
data class ImportFlowsResponse(
    val report: List<ImportFlowResponse>,
) {
    companion object {
        // Flow codes are reported without their internal prefix
        fun from(result: ImportFlowsResult) =
            ImportFlowsResponse(
                result.report.map { ImportFlowResponse(FlowPrefix.withoutPrefix(it.code), it.status, it.info) },
            )
    }

    /**
     * One report entry; info stays null unless a detail is supplied.
     */
    data class ImportFlowResponse(
        val code: String?,
        val status: ImportStatus,
        val info: String? = null,
    )
}
