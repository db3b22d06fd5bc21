/*
 * Inbound port that returns the suggestion result for a locale; SuggestionsFacade extends it.
 */
package io.oblevik.studio.app.suggestions.`in`.port

import io.oblevik.studio.app.suggestions.dto.GetSuggestionsResult
import java.util.Locale

interface SuggestionsPort {
  fun getSuggestions(locale: Locale): GetSuggestionsResult
}
