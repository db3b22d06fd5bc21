/*
 * Supplies the rule engine's util-function suggestions to the suggestions port by passing the
 * locale straight to UtilFunctions.suggestions, with no filtering or sorting here.
 */
package io.oblevik.studio.app.suggestions.out.adapter.runtime

import io.oblevik.runtime.builtin.executor.UtilFunctionSuggestion
import io.oblevik.runtime.builtin.executor.UtilFunctions
import io.oblevik.studio.app.suggestions.out.port.GetUtilSuggestionPort
import java.util.Locale
import org.springframework.stereotype.Component

/**
 * The rule engine's util functions, described in the given locale.
 */
@Component
class UtilSuggestionAdapter : GetUtilSuggestionPort {

    override fun handle(locale: Locale): Set<UtilFunctionSuggestion> = UtilFunctions.suggestions(locale)
}
