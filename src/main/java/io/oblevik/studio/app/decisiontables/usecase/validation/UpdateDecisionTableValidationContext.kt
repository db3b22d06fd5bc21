/*
 * Bundles what an update validator reads: the edited table, user-defined type names, an optional
 * master table with its level codes, and the tag flag with its profile code. The secondary
 * constructor and from() work out the master level codes, so callers do not compute them.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.domain.decisiontables.DecisionTable

/**
 * Parameters required to perform additional validations of decision table update commands.
 *
 */
data class UpdateDecisionTableValidationContext(
    val decisionTable: DecisionTable,
    val userDefinedTypes: Set<String>,
    val masterDecisionTable: DecisionTable?,
    val masterDecisionTableLevelCodes: Set<String>,
    val setTagsInAllVersions: Boolean?,
    val profileCode: String?,
) {
    /**
     * Derives the master level codes from the master table's levels. With no master table the set
     * is empty, and duplicate level codes end up as a single entry.
     */
    constructor(
        decisionTable: DecisionTable,
        userDefinedTypes: Set<String>,
        masterDecisionTable: DecisionTable?,
        setTagsInAllVersions: Boolean?,
        profileCode: String?,
    ) : this(
        decisionTable,
        userDefinedTypes,
        masterDecisionTable,
        masterDecisionTable?.levels()?.map { it.code }?.toSet() ?: emptySet(),
        setTagsInAllVersions,
        profileCode,
    )

    companion object {
        // Named factory that passes its arguments unchanged, in the same order, to the secondary
        // constructor.
        fun from(
            decisionTable: DecisionTable,
            userDefinedTypes: Set<String>,
            masterDecisionTable: DecisionTable?,
            setTagsInAllVersions: Boolean?,
            profileCode: String?,
        ) = UpdateDecisionTableValidationContext(
            decisionTable,
            userDefinedTypes,
            masterDecisionTable,
            setTagsInAllVersions,
            profileCode,
        )
    }
}
