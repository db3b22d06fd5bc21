/*
 * Exposes search and find-usages as two POST endpoints that return JSON. Each handler runs the
 * same steps in order: it logs the request with its profile code, builds a query from the body,
 * calls the SearchFacade and converts the result into a response object.
 */
package io.oblevik.studio.app.search.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.search.SearchFacade
import io.oblevik.studio.app.search.`in`.port.FindUsagesResult
import io.oblevik.studio.app.search.`in`.port.SearchResult
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping
class SearchController(private val searchFacade: SearchFacade) : SearchRestApi {

  private companion object {
    private val logger = KotlinLogging.logger { }
  }

  @PostMapping(value = ["search"], produces = [MediaType.APPLICATION_JSON_VALUE])
  override fun search(
    @RequestBody request: SearchRequest,
    @RequestParam profileCode: String?
  ): SearchResponse {
    // The request is logged before the facade is called, so a call that throws later is still
    // recorded.
    RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
    val query = request.toQuery(profileCode)
    val result: SearchResult = searchFacade.search(query)
    return SearchResponse.from(result)
  }

  @PostMapping(value = ["find-usages"], produces = [MediaType.APPLICATION_JSON_VALUE])
  override fun findUsages(
    @RequestBody request: FindUsagesRequest,
    @RequestParam profileCode: String?
  ): FindUsagesResponse {
    RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
    val query = request.toQuery(profileCode)
    val result: FindUsagesResult = searchFacade.findUsages(query)
    return FindUsagesResponse.from(result)
  }
}
