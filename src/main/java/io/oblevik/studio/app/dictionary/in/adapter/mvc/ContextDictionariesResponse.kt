/*
 * Holds the context type names returned in the dictionaries response.
 */
package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

data class ContextDictionariesResponse(
    val types: List<String>
)
