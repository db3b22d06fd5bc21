package io.oblevik.studio.domain.flow

/**
 * joinConditionOperator joins this condition to the one before it, so the first condition of a
 * list has none.
 */
data class Condition(
    val leftInputType: ConditionInputType,
    val leftInputValue: Any,
    val operator: RelationalOperator,
    val rightInputType: ConditionInputType,
    val rightInputValue: Any,
    val joinConditionOperator: LogicalOperator?,
    val type: ConditionType,
)
