/*
 * Checks that decision tables, functions and flows handed in together all share one profile code.
 * It returns a single error when they do not, and an empty list otherwise.
 */
package io.oblevik.studio.app.profile.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.flow.Flow
import io.oblevik.studio.domain.function.StudioFunction

data class ProfileConsistencyValidationRule(
        private val decisionTables: List<DecisionTable>,
        private val functions: List<StudioFunction>,
        private val flows: List<Flow>
) : ValidationRule {
    override fun validate(): List<ValidationMessage> {
        val allProfileCodes = mutableListOf<Any?>()
        decisionTables.forEach { allProfileCodes.add(it.profileCode) }
        functions.forEach { allProfileCodes.add(it.profileCode) }
        flows.forEach { allProfileCodes.add(it.profileCode) }
        // A null profile code counts as its own value, so one null beside "A" gives two distinct
        // entries. Empty inputs give zero entries and no message.
        val distinct = allProfileCodes.distinct()
        if (distinct.size > 1) {
            // Every element's code is listed, matching ones included. For example, two tables on
            // profile A and one flow on B list all three codes.
            val wrongCodes = mutableListOf<Any?>()
            decisionTables.forEach { wrongCodes.add(it.code) }
            functions.forEach { wrongCodes.add(it.code.code) }
            flows.forEach { wrongCodes.add(it.code) }
            return listOf(ValidationMessage.error(MessageCode.CANNOT_CHANGE_PROFILE_ELEMENT_WRONG_PROFILE, wrongCodes))
        }
        return listOf()
    }

}
