/*
 * Immutable decision-table dictionary payload returned by GetDecisionTableDictionariesUseCase
 * through the facade.
 */
package io.oblevik.studio.app.dictionary.dto

data class DecisionTableDictionariesResult(
    val types: List<String>,
    val matchers: Map<String, Set<String>>,
    val sorting: List<String>,
    val sortingLangs: List<String>,
    val userDefinedTypes: List<UserDefinedTypeResult>
)
