package io.oblevik.studio.domain.decisiontables

/**
 * A table's code, region version and snapshot uid before or after a history event.
 */
data class DecisionTableHistoryState(
    val code: String,
    val regionCode: String?,
    val versionNumber: String?,
    val uid: String,
)
