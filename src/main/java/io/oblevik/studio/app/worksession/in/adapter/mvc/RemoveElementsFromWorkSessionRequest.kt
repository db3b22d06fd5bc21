/*
 * Request body of element ids to remove, merged with path and query values into a removal command.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.worksession.dto.RemoveElementsFromWorkSessionCommand

import jakarta.validation.constraints.NotEmpty

data class RemoveElementsFromWorkSessionRequest(
    @field:NotEmpty val workSessionElementIds: List<Int>
) {
    fun toCommand(workSessionId: Int, profileCode: String?) =
        RemoveElementsFromWorkSessionCommand(workSessionId, workSessionElementIds, profileCode)
}
