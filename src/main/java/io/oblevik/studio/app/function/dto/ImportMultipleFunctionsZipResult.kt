/*
 * Reports one outcome per imported entry; the code can be null and info is optional detail.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.common.ImportStatus

data class ImportMultipleFunctionsZipResult(
    val report: List<ImportFunctionResult>,
) {
    data class ImportFunctionResult(
        val code: String?,
        val status: ImportStatus,
        val info: String? = null,
    )
}
