/*
 * Holds the variable and argument type names for flow dictionaries.
 */
package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

data class FlowDictionariesResponse(
    val varTypes: Set<String>,
    val argTypes: Set<String>
)
