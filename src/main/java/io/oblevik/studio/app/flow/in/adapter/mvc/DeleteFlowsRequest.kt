/*
 * Holds a request body of flow codes, which must be non-empty with no blank entry, and maps it
 * into a DeleteFlowsCommand.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.flow.dto.DeleteFlowsCommand
import jakarta.validation.constraints.NotEmpty

data class DeleteFlowsRequest(
    @field:EachNotBlank
    @field:NotEmpty
    val codes: List<String>,
) {
    /**
     * Each code gets FlowPrefix.withPrefix, and profileCode may be null.
     */
    fun toCommand(profileCode: String?) = DeleteFlowsCommand(
        codes = codes.addPrefixes(),
        profileCode = profileCode,
    )

    private fun List<String>.addPrefixes() = map(FlowPrefix::withPrefix)
}
