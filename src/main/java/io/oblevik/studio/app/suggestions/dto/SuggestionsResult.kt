/*
 * Suggestions data that converts to GetSuggestionsResult by passing its map through unchanged.
 */
package io.oblevik.studio.app.suggestions.dto

data class SuggestionsResult(val suggestions: Map<String, List<SuggestionDto>>) {
    fun toResult(): GetSuggestionsResult = GetSuggestionsResult(suggestions)
}
