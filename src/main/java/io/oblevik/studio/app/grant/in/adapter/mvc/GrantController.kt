/*
 * Serves GET requests on the grants path. It logs the request, builds a fieldless
 * GetAllGrantsQuery and passes it to GrantFacade. Each returned Grant is converted into a
 * GetGrantResponse, so the JSON list keeps the facade's order. The API documentation annotations
 * sit on the GrantRestApi interface it implements.
 */
package io.oblevik.studio.app.grant.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.grant.GrantFacade
import io.oblevik.studio.app.grant.dto.GetAllGrantsQuery
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("grants")
internal class GrantController(
    val grantFacade: GrantFacade
) : GrantRestApi {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    @GetMapping(produces = ["application/json"])
    override fun getAllGrants(): List<GetGrantResponse> {
        RequestLogger.logRequest(logger)

        val query = GetAllGrantsQuery()
        return grantFacade.getAllGrants(query).map {
            GetGrantResponse.from(it)
        }
    }
}
