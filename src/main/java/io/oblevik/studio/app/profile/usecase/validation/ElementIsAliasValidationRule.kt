/*
 * Blocks a profile change for decision tables marked as alias, reporting their codes in one error.
 */
package io.oblevik.studio.app.profile.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable

data class ElementIsAliasValidationRule(
    private val decisionTables: List<DecisionTable>
) : ValidationRule {
    override fun validate(): List<ValidationMessage> {
        val elementsThatAreAlias = decisionTables
            .filter {
                it.alias
            }
            .map {
                it.code
            }
        // Any alias table yields exactly one error message naming every alias code; otherwise no
        // messages are returned.
        return if (elementsThatAreAlias.isNotEmpty()) {
            listOf(ValidationMessage.error(MessageCode.CANNOT_CHANGE_PROFILE_ELEMENT_IS_ALIAS, elementsThatAreAlias))
        } else {
            emptyList()
        }
    }
}
