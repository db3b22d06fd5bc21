/*
 * Holds a request body of flow codes, which must be non-empty with no blank entry, and maps it
 * into a CheckFlowsHaveDomainActionsQuery.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.flow.dto.CheckFlowsHaveDomainActionsQuery
import jakarta.validation.constraints.NotEmpty

data class CheckFlowsHaveDomainActionsRequest(
    @field:EachNotBlank
    @field:NotEmpty
    val codes: List<String>,
) {
    /**
     * Prefixes every code with FlowPrefix.withPrefix, while profileCode passes through unchanged,
     * null included.
     */
    fun toQuery(profileCode: String?) =
        CheckFlowsHaveDomainActionsQuery(
            codes = codes.addPrefixes(),
            profileCode = profileCode,
        )

    private fun List<String>.addPrefixes() = map(FlowPrefix::withPrefix)
}
