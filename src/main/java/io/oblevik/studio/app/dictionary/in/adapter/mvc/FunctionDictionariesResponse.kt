/*
 * Holds the set of data type names for function dictionaries.
 */
package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

data class FunctionDictionariesResponse(
    val dataTypes: Set<String>
)
