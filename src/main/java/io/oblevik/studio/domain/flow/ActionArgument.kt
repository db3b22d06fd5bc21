/*
 * An action's input: a value read according to its SourceType, with an optional name.
 */
package io.oblevik.studio.domain.flow

data class ActionArgument(
    val type: SourceType,
    val value: Any,
    val name: String?,
)
