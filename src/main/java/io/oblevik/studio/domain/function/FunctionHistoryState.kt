package io.oblevik.studio.domain.function

/**
 * A function's identity before or after a history operation; region fields are null for a
 * function outside any region.
 */
data class FunctionHistoryState(
    val code: String,
    val regionCode: String?,
    val versionNumber: String?,
    val uid: String,
)
