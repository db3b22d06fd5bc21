/*
 * Holds an optional profile code and the set of table codes to extract.
 */
package io.oblevik.studio.app.decisiontables.dto

data class ExtractDecisionTableCommand(
    val profileCode: String?,
    val codes: Set<String>,
)
