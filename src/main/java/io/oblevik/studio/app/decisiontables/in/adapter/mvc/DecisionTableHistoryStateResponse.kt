/*
 * Carries a history entry's table state before or after an operation.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

data class DecisionTableHistoryStateResponse(
    val code: String,
    val regionCode: String?,
    val versionNumber: String?,
    val uid: String
)
