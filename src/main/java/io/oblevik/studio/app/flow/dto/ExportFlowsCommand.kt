/*
 * Request to export flows by code, with an optional profile code.
 */
package io.oblevik.studio.app.flow.dto

data class ExportFlowsCommand(
    val codes: List<String>,
    val profileCode: String?,
)
