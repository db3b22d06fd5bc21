/*
 * Asks to rename a function within an optional profile; toEvent copies all three fields into a
 * RenameFunctionEvent.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.function.out.port.RenameFunctionEvent

data class RenameFunctionCommand(
    val oldCode: String,
    val newCode: String,
    val profileCode: String?,
) {
    internal fun toEvent() = RenameFunctionEvent(oldCode, newCode, profileCode)
}
