/*
 * Declares the search entry point that the web layer depends on and restates SearchPort's two
 * operations. DefaultSearchFacade implements it, and SearchAppConfiguration exposes it as the bean
 * that SearchController receives.
 */
package io.oblevik.studio.app.search

import io.oblevik.studio.app.search.`in`.port.FindUsagesQuery
import io.oblevik.studio.app.search.`in`.port.FindUsagesResult
import io.oblevik.studio.app.search.`in`.port.SearchPort
import io.oblevik.studio.app.search.`in`.port.SearchQuery
import io.oblevik.studio.app.search.`in`.port.SearchResult

interface SearchFacade : SearchPort {
  override fun search(query: SearchQuery): SearchResult

  override fun findUsages(query: FindUsagesQuery): FindUsagesResult
}
