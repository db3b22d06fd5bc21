/*
 * Fetches suggestions for a locale through the outbound GetSuggestionsPort. It then maps that
 * SuggestionsResult into a GetSuggestionsResult with toResult(), under the common UseCase
 * contract.
 */
package io.oblevik.studio.app.suggestions.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.suggestions.dto.GetSuggestionsResult
import io.oblevik.studio.app.suggestions.out.port.GetSuggestionsPort
import java.util.Locale

class GetSuggestionsUseCase(
  private val getSuggestionsPort: GetSuggestionsPort
) : UseCase<Locale, GetSuggestionsResult> {
  override fun handle(input: Locale): GetSuggestionsResult =
    getSuggestionsPort.handle(input).toResult()
}
