/*
 * Describes a batch of edits to one decision table's matrix, optionally for a profile. Each entry
 * pairs a nullable id with an action and values, and the values default to an empty list.
 */
package io.oblevik.studio.app.matrix.dto

import io.oblevik.studio.app.matrix.usecase.MatrixEntryUpdateAction

class UpdateMatrixCommand(
    val profileCode: String?,
    val decisionTableCode: String,
    val entryCommands: List<MatrixEntryUpdateCommand>
) {

    class MatrixEntryUpdateCommand(
        val id: Int?,
        val action: MatrixEntryUpdateAction,
        val values: List<String> = emptyList()
    )

}
