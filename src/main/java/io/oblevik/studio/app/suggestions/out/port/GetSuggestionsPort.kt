/*
 * Outbound port that returns raw suggestions for a locale, before the use case maps them.
 */
package io.oblevik.studio.app.suggestions.out.port

import io.oblevik.studio.app.suggestions.dto.SuggestionsResult
import java.util.Locale

interface GetSuggestionsPort {
  fun handle(locale: Locale): SuggestionsResult
}
