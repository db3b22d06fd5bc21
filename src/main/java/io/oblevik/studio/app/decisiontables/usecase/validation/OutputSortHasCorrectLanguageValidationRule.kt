/*
 * Checks that a sort's language, when one is given, is one of the known sorting languages, and
 * reports any other value together with the sorted output level code.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.Sort
import io.oblevik.studio.domain.dictionary.SortingLang

data class OutputSortHasCorrectLanguageValidationRule(private val sort: Sort) : ValidationRule {

    override fun validate(): List<ValidationMessage> =
        with(sort) {
            when {
                // A null or blank language counts as unset and is accepted, so the !! below is
                // reached only with a non-blank value.
                this.language.isNullOrBlank() || SortingLang.ALL.contains(this.language) -> emptyList()
                else -> listOf(
                    ValidationMessage.error(
                        MessageCode.UNKNOWN_SORTING_LANGUAGE,
                        this.language!!,
                        this.outputLevelCode
                    )
                )
            }
        }
}
