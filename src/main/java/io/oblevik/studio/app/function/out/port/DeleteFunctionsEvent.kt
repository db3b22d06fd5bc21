/*
 * Holds the list of function codes to delete plus an optional profile code.
 */
package io.oblevik.studio.app.function.out.port

data class DeleteFunctionsEvent(
    val codes: List<String>,
    val profileCode: String?) {
}
