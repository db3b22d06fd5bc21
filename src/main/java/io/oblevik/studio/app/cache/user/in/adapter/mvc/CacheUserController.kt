/*
 * Exposes user-cache invalidation as two HTTP DELETE endpoints under cache/users that produce
 * JSON. Each handler logs the request, builds a command, passes it to the injected CacheUserFacade
 * and maps the returned result into a response object. HTTP types therefore stay in this layer,
 * while the facade only sees commands and results.
 */
package io.oblevik.studio.app.cache.user.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.cache.user.dto.InvalidateAllCacheUsersCommand
import io.oblevik.studio.app.cache.user.dto.InvalidateCacheUserCommand
import io.oblevik.studio.app.cache.user.usecase.CacheUserFacade
import io.oblevik.studio.app.common.RequestLogger
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("cache/users")
class CacheUserController(
    private val cacheUserFacade: CacheUserFacade
) : CacheUserRestApi {

    private companion object {
        private val logger: KLogger = KotlinLogging.logger { }
    }

    @DeleteMapping(value = ["invalidate"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun invalidateAllCacheUsers() : InvalidateAllCacheUsersResponse {
        // Logging runs before any other work, so the request is recorded even if the facade call
        // later throws.
        RequestLogger.logRequest(logger)
        return InvalidateAllCacheUsersCommand()
            .let { cacheUserFacade.invalidateAll(it) }
            .let { InvalidateAllCacheUsersResponse.from(it) }
    }

    @DeleteMapping(value = ["{userLogin}/invalidate"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun invalidateCacheUser(@PathVariable userLogin: String) : InvalidateCacheUserResponse {
        // Unlike the all-users handler, this one adds the path login to the log text in the form
        // userLogin=value.
        RequestLogger.logRequest(
            logger,
            "userLogin=${userLogin}"
        )
        return InvalidateCacheUserCommand(
            userLogin
        )
            .let { cacheUserFacade.invalidate(it) }
            .let { InvalidateCacheUserResponse.from(it) }
    }
}
