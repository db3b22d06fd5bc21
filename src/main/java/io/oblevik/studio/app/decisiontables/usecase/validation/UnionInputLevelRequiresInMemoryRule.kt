/*
 * Rejects a decision table that is not held in memory yet has union levels on its input, reporting
 * a single error that names the table and lists every such level code.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable

/**
 * Decision table with union level on input must be created in memory.
 *
 */
internal data class UnionInputLevelRequiresInMemoryRule(
    private val decisionTable: DecisionTable,
) : ValidationRule {
    /**
     * Yields no messages when the table is in memory or no input level is union. For example, a
     * stored table whose input has union levels A and B gives one error carrying "A, B".
     */
    override fun validate(): List<ValidationMessage> = unionLevelCodes().takeIf { !decisionTable.inMemory && it.isNotEmpty() }?.let { createMessage(it) } ?: emptyList()

    /**
     * Keeps the input levels' own order, so the joined list follows it.
     */
    private fun unionLevelCodes(): List<String> = decisionTable.input.levels.filter { it.union }.map { it.code }

    private fun createMessage(unionLevelCodes: List<String>): List<ValidationMessage> =
        listOf(
            ValidationMessage.error(
                MessageCode.DECISION_TABLE_UNION_REQUIRES_IN_MEMORY,
                decisionTable.code,
                unionLevelCodes.joinToString(", "),
            ),
        )
}
