/*
 * Old and new function codes plus an optional profile code, for renaming.
 */
package io.oblevik.studio.app.function.out.port

data class RenameFunctionEvent(
    val oldCode: String,
    val newCode: String,
    val profileCode: String?,
)
