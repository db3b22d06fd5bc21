/*
 * Facade implementation with no logic of its own: each getSuggestions call passes straight to
 * GetSuggestionsUseCase with the same locale.
 */
package io.oblevik.studio.app.suggestions.usecases

import io.oblevik.studio.app.suggestions.dto.GetSuggestionsResult
import java.util.Locale

class DefaultSuggestionsFacade(
  private val getSuggestionsUseCase: GetSuggestionsUseCase,
) : SuggestionsFacade {
  override fun getSuggestions(locale: Locale): GetSuggestionsResult =
    getSuggestionsUseCase.handle(locale)
}
