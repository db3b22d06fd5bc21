/*
 * Carries a web request's list of matrix entry changes and maps it one-to-one into the use-case
 * command. The profile and decision table codes come from outside the request body and are added
 * during that mapping.
 */
package io.oblevik.studio.app.matrix.`in`.adapter.mvc

import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.matrix.usecase.MatrixEntryUpdateAction

data class UpdateMatrixRequest(
    val entries: List<MatrixEntryUpdateRequest>
) {
    data class MatrixEntryUpdateRequest(
        val id: Int?,
        val action: MatrixEntryUpdateAction,
        val values: List<String> = listOf(),
    )

    /**
     * profileCode may be null and is passed on unchanged; each entry keeps its id, action and
     * values in the same order.
     */
    fun toCommand(profileCode: String?, decisionTableCode: String) = UpdateMatrixCommand(
        profileCode = profileCode,
        decisionTableCode = decisionTableCode,
        entryCommands = entries.map {
            UpdateMatrixCommand.MatrixEntryUpdateCommand(
                id = it.id,
                action = it.action,
                values = it.values
            )
        }
    )
}
