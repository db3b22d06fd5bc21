/*
 * Reports an error when a sort's order direction is not in the known set of sorting values.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.Sort
import io.oblevik.studio.domain.dictionary.Sorting

data class OutputSortHasCorrectValueValidationRule(private val sort: Sort) : ValidationRule {

    override fun validate(): List<ValidationMessage> =
        with(sort) {
            when {
                // Unlike the language rule, there is no null or blank exemption here, so any value
                // outside Sorting.ALL is reported.
                !Sorting.ALL.contains(this.orderDirection) ->
                    listOf(ValidationMessage.error(MessageCode.UNKNOWN_SORTING, this.orderDirection, this.outputLevelCode))
                else -> emptyList()
            }
        }
}
