/*
 * Spring configuration that builds the suggestions facade by wrapping a GetSuggestionsUseCase
 * around the injected GetSuggestionsPort.
 */
package io.oblevik.studio.app.suggestions

import io.oblevik.studio.app.suggestions.out.port.GetSuggestionsPort
import io.oblevik.studio.app.suggestions.usecases.DefaultSuggestionsFacade
import io.oblevik.studio.app.suggestions.usecases.GetSuggestionsUseCase
import io.oblevik.studio.app.suggestions.usecases.SuggestionsFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods false, calling suggestionsFacade() directly would construct a fresh facade
 * instead of returning the registered bean.
 */
@Configuration(proxyBeanMethods = false)
internal class SuggestionsAppConfiguration(
    private val getSuggestionsPort: GetSuggestionsPort,
) {

    @Bean
    internal fun suggestionsFacade(): SuggestionsFacade =
        DefaultSuggestionsFacade(GetSuggestionsUseCase(getSuggestionsPort))
}
