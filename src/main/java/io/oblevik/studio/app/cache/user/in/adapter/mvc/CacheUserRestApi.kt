/*
 * REST contract that the controller implements. @Validated turns on method-level checks such as
 * NotBlank on the login, and @Hidden keeps the contract out of the generated OpenAPI description.
 */
package io.oblevik.studio.app.cache.user.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Hidden
import jakarta.validation.constraints.NotBlank
import org.springframework.validation.annotation.Validated

@Validated
@Hidden
interface CacheUserRestApi {

    fun invalidateAllCacheUsers() : InvalidateAllCacheUsersResponse

    fun invalidateCacheUser(
        @NotBlank userLogin: String
    ) : InvalidateCacheUserResponse
}
