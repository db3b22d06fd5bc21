/*
 * Serves the token REST endpoints under the tokens path by handing each request to TokenFacade.
 * Every handler follows the same order: log the request, turn the input into a query or command,
 * call the facade, then map the facade result to a response DTO. Deletion is a POST to
 * tokens/delete with a JSON body rather than an HTTP DELETE.
 */
package io.oblevik.studio.app.token.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.token.dto.CreateRuntimeTokenResponse
import io.oblevik.studio.app.token.dto.CreateTokenRequest
import io.oblevik.studio.app.token.dto.DeleteRuntimeTokenListResponse
import io.oblevik.studio.app.token.dto.DeleteTokenListRequest
import io.oblevik.studio.app.token.dto.GetTokenListQuery
import io.oblevik.studio.app.token.usecases.TokenFacade
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("tokens")
class TokenController(
  private val tokenFacade: TokenFacade,
) : TokenRestApi {
  private companion object {
    private val logger = KotlinLogging.logger {}
  }

  @GetMapping(produces = ["application/json"])
  override fun getTokens(): List<GetRuntimeTokenResponse> {
    RequestLogger.logRequest(logger)
    // The query is built with no arguments, so nothing in the request narrows which tokens come
    // back.
    val query = GetTokenListQuery()
    return tokenFacade.getTokens(query).tokens.map {
      GetRuntimeTokenResponse.from(it)
    }
  }

  @PostMapping(
    consumes = ["application/json"],
    produces = ["application/json"],
  )
  override fun createToken(
    @RequestBody request: CreateTokenRequest
  ): CreateRuntimeTokenResponse {
    RequestLogger.logRequest(logger)
    val command = request.toCommand()
    val result = tokenFacade.createToken(command)
    return CreateRuntimeTokenResponse.from(result)
  }

  /**
   * Unlike createToken, no consumes type is declared here, so the mapping does not restrict the
   * body's content type.
   */
  @PostMapping(value = ["delete"], produces = ["application/json"])
  override fun deleteToken(
    @RequestBody request: DeleteTokenListRequest
  ): DeleteRuntimeTokenListResponse {
    RequestLogger.logRequest(logger)
    val command = request.toCommand()
    val result = tokenFacade.deleteTokenList(command)
    return DeleteRuntimeTokenListResponse.from(result)
  }
}
