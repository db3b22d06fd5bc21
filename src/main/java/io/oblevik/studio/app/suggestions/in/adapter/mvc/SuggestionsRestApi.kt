/*
 * Contract for the suggestions endpoint that the controller implements. It carries the OpenAPI
 * operation summary and documents only a 200 success response.
 */
package io.oblevik.studio.app.suggestions.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.responses.ApiResponse
import io.swagger.v3.oas.annotations.responses.ApiResponses
import jakarta.servlet.http.HttpServletRequest

interface SuggestionsRestApi {
  @Operation(summary = "Returns suggestions")
  @ApiResponses(ApiResponse(description = "Success", responseCode = "200"))
  fun getSuggestions(request: HttpServletRequest): GetSuggestionsResponse
}
