package io.oblevik.studio.domain.flow

/**
 * A conditional jump to target, given either as conditionString or as a list of conditions joined
 * by their joinConditionOperator.
 */
data class Link(
    val conditionString: String?,
    val condition: List<Condition>?,
    val target: String?,
    val label: String?,
)
