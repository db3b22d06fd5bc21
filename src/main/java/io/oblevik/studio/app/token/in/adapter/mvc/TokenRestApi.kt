/*
 * Declares the token HTTP contract apart from the controller, so OpenAPI tags and summaries and
 * the validation annotations sit on the interface. With @Validated on the type, the @Valid request
 * parameters are checked by Spring before the implementing method body runs.
 */
package io.oblevik.studio.app.token.`in`.adapter.mvc

import io.oblevik.studio.app.token.dto.CreateRuntimeTokenResponse
import io.oblevik.studio.app.token.dto.CreateTokenRequest
import io.oblevik.studio.app.token.dto.DeleteRuntimeTokenListResponse
import io.oblevik.studio.app.token.dto.DeleteTokenListRequest
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import org.springframework.validation.annotation.Validated

@Tag(name = "Tokens")
@Validated
interface TokenRestApi {

  @Operation(summary = "Returns tokens for current user")
  fun getTokens(): List<GetRuntimeTokenResponse>

  @Operation(summary = "Creates token")
  fun createToken(
    @Valid request: CreateTokenRequest
  ): CreateRuntimeTokenResponse

  @Operation(summary = "Deletes tokens")
  fun deleteToken(
    @Valid request: DeleteTokenListRequest
  ): DeleteRuntimeTokenListResponse
}
