/*
 * Holds a Set of codes, so repeated codes collapse, and a nullable profileCode.
 */
package io.oblevik.studio.app.decisiontables.out.port

data class DeleteDecisionTableEvent(
    val codes: Set<String>,
    val profileCode: String?,
)
