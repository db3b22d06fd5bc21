// Stand-in for the rule engine's UtilFunctionSuggestion (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.builtin.executor

/**
 * A built-in utility function offered to the editor's suggestions, in the shape of the studio's
 * own suggestions: the text shown, the text inserted and an optional localized description.
 */
data class UtilFunctionSuggestion(
    val display: String,
    val value: String,
    val description: String?,
)
