/*
 * Response body of the suggestions endpoint: suggestion lists grouped under string keys.
 */
package io.oblevik.studio.app.suggestions.`in`.adapter.mvc

import io.oblevik.studio.app.suggestions.dto.SuggestionDto

data class GetSuggestionsResponse(
  val suggestions: Map<String, List<SuggestionDto>>
)
