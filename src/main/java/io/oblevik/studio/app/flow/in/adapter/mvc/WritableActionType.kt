package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.studio.domain.flow.ActionType

enum class WritableActionType(
) {
    DECISION_TABLE,
    FUNCTION,
    FLOW,
    DOMAIN,
    ;

    /**
     * Each constant maps to the ActionType of the same name. The exhaustive when requires a
     * mapping for any new constant.
     */
    fun toDomain() =
        when(this) {
            DECISION_TABLE -> ActionType.DECISION_TABLE
            FUNCTION -> ActionType.FUNCTION
            FLOW -> ActionType.FLOW
            DOMAIN -> ActionType.DOMAIN
        }
}
