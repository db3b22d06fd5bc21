/*
 * Entry point of the use-case layer. It re-declares SuggestionsPort's getSuggestions unchanged, so
 * callers can depend on the facade type.
 */
package io.oblevik.studio.app.suggestions.usecases

import io.oblevik.studio.app.suggestions.dto.GetSuggestionsResult
import io.oblevik.studio.app.suggestions.`in`.port.SuggestionsPort
import java.util.Locale

interface SuggestionsFacade : SuggestionsPort {
  override fun getSuggestions(locale: Locale): GetSuggestionsResult
}
