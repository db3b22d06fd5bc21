/*
 * Request body with a non-empty set of non-blank table codes, turned into an extract command.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.decisiontables.dto.ExtractDecisionTableCommand
import jakarta.validation.constraints.NotEmpty

data class ExtractDecisionTablesRequest(
    @field:NotEmpty
    @field:EachNotBlank
    val codes: Set<String>,
) {
    /**
     * The profile code is supplied separately and may be null.
     */
    fun toCommand(profileCode: String?) = ExtractDecisionTableCommand(profileCode, codes)
}
