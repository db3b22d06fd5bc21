/*
 * Implements SearchFacade by passing each query unchanged to the matching use case and returning
 * that use case's result as is. It keeps no state of its own, and both use cases are supplied by
 * SearchAppConfiguration.
 */
package io.oblevik.studio.app.search

import io.oblevik.studio.app.search.`in`.port.FindUsagesQuery
import io.oblevik.studio.app.search.`in`.port.FindUsagesResult
import io.oblevik.studio.app.search.`in`.port.SearchQuery
import io.oblevik.studio.app.search.`in`.port.SearchResult
import io.oblevik.studio.app.search.usecase.FindUsagesUseCase
import io.oblevik.studio.app.search.usecase.SearchUseCase

internal class DefaultSearchFacade(
  private val searchUseCase: SearchUseCase,
  private val findUsagesUseCase: FindUsagesUseCase,
) : SearchFacade {

  override fun search(query: SearchQuery): SearchResult {
    return searchUseCase.handle(query)
  }

  override fun findUsages(query: FindUsagesQuery): FindUsagesResult {
    return findUsagesUseCase.handle(query)
  }

}
