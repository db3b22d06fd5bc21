/*
 * Snapshot of a function state carried in history event responses.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

data class FunctionHistoryStateResponse(
    val code: String,
    val regionCode: String?,
    val versionNumber: String?,
    val uid: String
)
