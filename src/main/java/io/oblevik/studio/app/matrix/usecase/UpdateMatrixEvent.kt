/*
 * Turns an update-matrix command and its loaded DecisionTable into the event sent to the update
 * port, pairing each entry command's action with a domain MatrixEntry built from its id and
 * values, in the same order as the commands.
 */
package io.oblevik.studio.app.matrix.usecase

import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.matrix.MatrixEntry

class UpdateMatrixEvent(
    val profileCode: String?,
    val decisionTable: DecisionTable,
    val entryEvents: List<UpdateEntryEvent>
) {
    data class UpdateEntryEvent(
        val action: MatrixEntryUpdateAction,
        val entry: MatrixEntry
    )

    companion object {
        fun from(input: UpdateMatrixCommand, decisionTable: DecisionTable): UpdateMatrixEvent {
            return UpdateMatrixEvent(
                profileCode = input.profileCode,
                decisionTable = decisionTable,
                entryEvents = mapEntryCommandToEvent(input)
            )
        }

        private fun mapEntryCommandToEvent(input: UpdateMatrixCommand): List<UpdateEntryEvent> {
            // An entry command with a null id becomes a MatrixEntry with id 0.
            return input.entryCommands.map { UpdateEntryEvent(it.action, MatrixEntry(it.id ?: 0, it.values)) }
        }
    }
}
