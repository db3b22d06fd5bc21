/*
 * One suggestion: shown text, underlying value and an optional description.
 */
package io.oblevik.studio.app.suggestions.dto

data class SuggestionDto(
    val display: String,
    val value: String,
    val description: String?,
)
