/*
 * Carries table codes and an optional profile code for an extraction; as a data class, it compares
 * by value.
 */
package io.oblevik.studio.app.decisiontables.out.port

data class ExtractDecisionTableEvent(
    val codes: Set<String>,
    val profileCode: String?,
)
