/*
 * Builds the editor's suggestion result from the util-function port. Each suggestion is converted
 * to a SuggestionDto, and the list is put under one fixed map key.
 */
package io.oblevik.studio.app.suggestions.out.adapter.runtime

import io.oblevik.studio.app.suggestions.dto.SuggestionDto
import io.oblevik.studio.app.suggestions.dto.SuggestionsResult
import io.oblevik.studio.app.suggestions.out.port.GetSuggestionsPort
import io.oblevik.studio.app.suggestions.out.port.GetUtilSuggestionPort
import java.util.Locale
import org.springframework.stereotype.Component

/**
 * The editor's suggestions: the rule engine's util functions, under the key "utilFunctions",
 * sorted by what is shown.
 */
@Component
class SuggestionsAdapter(private val getUtilSuggestionPort: GetUtilSuggestionPort) : GetSuggestionsPort {

    /**
     * The port returns a set, so sorting by display gives a fixed order. sortedBy uses String
     * order, which puts upper-case before lower-case, so "Z" comes before "a".
     */
    override fun handle(locale: Locale): SuggestionsResult = SuggestionsResult(
        mapOf(
            UTIL_FUNCTIONS to getUtilSuggestionPort.handle(locale)
                .map { SuggestionDto(it.display, it.value, it.description) }
                .sortedBy { it.display }
        )
    )

    private companion object {
        const val UTIL_FUNCTIONS = "utilFunctions"
    }
}
