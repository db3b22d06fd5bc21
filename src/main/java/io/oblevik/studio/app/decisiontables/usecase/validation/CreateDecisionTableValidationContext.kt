/*
 * Holds the inputs that creating a decision table is validated against: the new table, any
 * existing code, user-defined types, the master table and its level codes, and rights that were
 * already checked. The companion factory builds it from raw inputs, and the level codes are
 * derived from the master table instead of being passed in.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.domain.decisiontables.DecisionTable
import java.util.Optional

data class CreateDecisionTableValidationContext internal constructor(

    val decisionTable: DecisionTable,
    val possibleExistingCode: Optional<String>,

    val userDefinedTypes: Set<String>,

    val masterDecisionTable: DecisionTable?,
    val masterDecisionTableLevelCodes: Set<String>,

    val checkedRights: List<CheckRightResult>?

) {

    /**
     * Derives the master level codes from the master table's levels, so they cannot drift from the
     * table. A null master gives an empty set, and duplicate level codes collapse into one entry.
     */
    internal constructor(
        decisionTable: DecisionTable,
        possibleExistingCode: Optional<String>,
        userDefinedTypes: Set<String>,
        masterDecisionTable: DecisionTable?,
        checkedRights: List<CheckRightResult>?
    ) : this(

        decisionTable,
        possibleExistingCode,
        userDefinedTypes,
        masterDecisionTable,
        masterDecisionTable?.levels()?.map { it.code }?.toSet() ?: setOf(),
        checkedRights

    )

    companion object {

        // Takes the existing code as its last argument, but the constructors take it second, so
        // arguments must be reordered when switching between the two.
        fun from(
            decisionTable: DecisionTable,
            userDefinedTypes: Set<String>,
            masterDecisionTable: DecisionTable?,
            checkedRights: List<CheckRightResult>?,
            possibleExistingCode: Optional<String>
        ) = CreateDecisionTableValidationContext(
            decisionTable,
            possibleExistingCode,
            userDefinedTypes,
            masterDecisionTable,
            checkedRights
        )

    }

}
