/*
 * Pairs a flow code with an optional message describing an export error.
 */
package io.oblevik.studio.app.flow.usecase.export

data class ExportFlowError(
    val code: String,
    val message: String?,
)
