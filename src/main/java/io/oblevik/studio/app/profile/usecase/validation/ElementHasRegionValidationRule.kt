/*
 * Blocks a profile change when any given decision table, function or flow has a region set. It
 * reports a single error that lists the codes of all such elements.
 */
package io.oblevik.studio.app.profile.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.flow.Flow
import io.oblevik.studio.domain.function.StudioFunction

data class ElementHasRegionValidationRule(
    private val decisionTables: List<DecisionTable>,
    private val functions: List<StudioFunction>,
    private val flows: List<Flow>
) : ValidationRule {
    override fun validate(): List<ValidationMessage> {
        // Collects codes in order: decision tables, then functions, then flows. The Any? type lets
        // the different code values of the three kinds share one list.
        val elementsWithRegion = mutableListOf<Any?>()
        decisionTables
            .filter {
                it.region != null
            }
            .forEach {
                elementsWithRegion.add(it.code)
            }
        functions
            .filter {
                it.region != null
            }
            .forEach {
                // Function codes are taken one level deeper, through code.code.
                elementsWithRegion.add(it.code.code)
            }
        flows
            .filter {
                it.region != null
            }
            .forEach {
                elementsWithRegion.add(it.code)
            }
        // Two tables with regions give one message listing both codes; with no regions the list is
        // empty.
        return if (elementsWithRegion.isNotEmpty()) {
            listOf(ValidationMessage.error(MessageCode.CANNOT_CHANGE_PROFILE_ELEMENT_HAS_REGION, elementsWithRegion))
        } else {
            emptyList()
        }
    }
}
