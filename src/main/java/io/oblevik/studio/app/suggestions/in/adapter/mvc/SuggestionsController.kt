/*
 * Serves GET suggestions as JSON: the request's locale, taken from Accept-Language or else the
 * server default, goes to the suggestions facade. Its result becomes the response body through
 * toResponse().
 */
package io.oblevik.studio.app.suggestions.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.suggestions.usecases.SuggestionsFacade
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.servlet.http.HttpServletRequest
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@Tag(name = "Oblevik info")
@RestController
@RequestMapping("suggestions")
class SuggestionsController(
  private val suggestionsFacade: SuggestionsFacade
) : SuggestionsRestApi {

  /**
   * Produces only JSON, so Spring rejects requests whose Accept header allows no JSON.
   */
  @GetMapping(produces = [MediaType.APPLICATION_JSON_VALUE])
  override fun getSuggestions(request: HttpServletRequest) =
    RequestLogger.logRequest(logger).run {
      suggestionsFacade.getSuggestions(request.locale).toResponse()
    }

  private companion object {
    private val logger = KotlinLogging.logger {}
  }
}
