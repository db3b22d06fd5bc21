/*
 * Application-level suggestions result that maps string keys to suggestion lists.
 */
package io.oblevik.studio.app.suggestions.dto

import io.oblevik.studio.app.suggestions.`in`.adapter.mvc.GetSuggestionsResponse

class GetSuggestionsResult(val suggestions: Map<String, List<SuggestionDto>>) {
    /**
     * Hands the same map to the MVC response without copying or filtering.
     */
    fun toResponse(): GetSuggestionsResponse = GetSuggestionsResponse(suggestions)
}
