/*
 * Carries the inputs for exporting a decision table's matrix with a delimiter and an optional
 * profile code.
 */
package io.oblevik.studio.app.matrix.dto

data class ExportMatrixCommand(
    val decisionTableCode: String,
    val delimiter: String,
    val profileCode: String?,
)
