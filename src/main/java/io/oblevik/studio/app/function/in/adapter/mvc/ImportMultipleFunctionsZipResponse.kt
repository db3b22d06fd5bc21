/*
 * Maps the per-function report of a zip import into response entries, keeping each entry's code,
 * status and info, and the report's order.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.ImportStatus
import io.oblevik.studio.app.function.dto.ImportMultipleFunctionsZipResult
import jakarta.annotation.Nullable

@Nullable
data class ImportMultipleFunctionsZipResponse (
    val report: List<ImportFunctionResponse>
){
    /**
     * Code and info may be null, so an entry can report a status without naming a function.
     */
    data class ImportFunctionResponse(
        val code: String?,
        val status: ImportStatus,
        val info: String?
    )

    companion object {
        fun from(result: ImportMultipleFunctionsZipResult) = ImportMultipleFunctionsZipResponse(
            report = result.report.map { ImportFunctionResponse(
                code = it.code,
                status = it.status,
                info = it.info
            ) }
        )
    }
}
