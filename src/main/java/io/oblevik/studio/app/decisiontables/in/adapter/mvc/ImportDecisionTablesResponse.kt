/*
 * Copies an import result into a response: each report entry becomes a nested record with the same
 * filename, code, status and info.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.ImportStatus
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult

data class ImportDecisionTablesResponse(
    val report: List<ImportDecisionTableResponse>,
) {
    data class ImportDecisionTableResponse(
        val filename: String,
        val code: String?,
        val status: ImportStatus,
        val info: String?,
    )

    companion object {
        /**
         * Mapping is one-to-one and keeps order; an empty report gives an empty list, and null
         * code or info pass through as null.
         */
        fun from(result: ImportDecisionTablesResult): ImportDecisionTablesResponse =
            ImportDecisionTablesResponse(
                result.report.map {
                    ImportDecisionTableResponse(
                        filename = it.filename,
                        code = it.code,
                        status = it.status,
                        info = it.info,
                    )
                },
            )
    }
}
