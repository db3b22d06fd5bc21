/*
 * Wires the search application layer for Spring by building one SearchFacade bean by hand around
 * two use cases that share the single injected SearchExternalPort.
 */
package io.oblevik.studio.app.search

import io.oblevik.studio.app.search.out.port.SearchExternalPort
import io.oblevik.studio.app.search.usecase.FindUsagesUseCase
import io.oblevik.studio.app.search.usecase.SearchUseCase
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Bean methods are not proxied here, so calling searchFacade() directly would build a fresh facade
 * instead of returning the registered bean.
 */
@Configuration(proxyBeanMethods = false)
class SearchAppConfiguration(private val searchExternalPort: SearchExternalPort) {

  @Bean
  internal fun searchFacade(): SearchFacade {
    return DefaultSearchFacade(
      searchUseCase = SearchUseCase(searchExternalPort),
      findUsagesUseCase = FindUsagesUseCase(searchExternalPort)
    )
  }

}
