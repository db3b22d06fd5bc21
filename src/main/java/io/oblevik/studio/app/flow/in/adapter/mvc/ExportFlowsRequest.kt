/*
 * Holds a request body of flow codes, which must be non-empty with no blank entry, and maps it
 * into an ExportFlowsCommand.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.flow.dto.ExportFlowsCommand
import jakarta.validation.constraints.NotEmpty

data class ExportFlowsRequest(
    @field:EachNotBlank
    @field:NotEmpty
    val codes: List<String>,
) {

    /**
     * Prefixing keeps the order and any duplicates of codes.
     */
    fun toCommand(profileCode: String?) = ExportFlowsCommand(
        codes = codes.map(FlowPrefix::withPrefix),
        profileCode = profileCode,
    )
}
