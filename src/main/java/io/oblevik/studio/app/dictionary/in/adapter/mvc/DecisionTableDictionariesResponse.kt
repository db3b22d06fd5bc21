/*
 * Groups decision-table dictionaries: types, matchers per key, sorting options, sorting languages
 * and user-defined types.
 */
package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

data class DecisionTableDictionariesResponse(
    val types: List<String>,
    val matchers: Map<String, Set<String>>,
    val sorting: List<String>,
    val sortingLangs: List<String>,
    val userDefinedTypes: List<UserDefinedTypeResponse>
)
