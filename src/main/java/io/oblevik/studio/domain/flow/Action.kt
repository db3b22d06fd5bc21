package io.oblevik.studio.domain.flow

/**
 * value names what the action runs: an element code, an expression, or for DOMAIN a
 * "profile:segment:segment" reference.
 */
data class Action(
    val type: ActionType,
    val value: String,
    val outputVariable: String,
    val arguments: List<ActionArgument>?,
    val label: String,
)
