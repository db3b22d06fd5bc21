/*
 * Exposes two POST endpoints under access-info, registered only when the prod or test-secured
 * profile is active. Each endpoint turns its request body into a query, asks the security facade
 * for the answer and maps that answer to a response object. The controller holds no state besides
 * its logger.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.security.usecase.SecurityFacade
import org.springframework.context.annotation.Profile
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("access-info")
@Profile("prod", "test-secured")
internal class AccessInfoController(
    private val securityFacade: SecurityFacade
) : AccessInfoRestApi {
    companion object {
        private val logger = KotlinLogging.logger {}
    }

    /**
     * No consumes type is declared here, so unlike the collection endpoint this one does not
     * restrict the request content type, and it logs nothing.
     */
    @PostMapping(produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getAccessInfo(@RequestBody request: GetAccessInfoRequest): GetAccessInfoResponse {
        val query = request.toQuery()
        val accessInfo = securityFacade.getAccessInfo(query)
        return GetAccessInfoResponse.from(accessInfo)
    }

    @PostMapping(
        value = ["domain/configuration/collection"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * profileCode is a required query parameter, so Spring rejects a request without it before
     * this method runs.
     */
    override fun getDomainConfigurationCollectionAccessInfo(
        @RequestBody
        request: GetDomainConfigurationCollectionAccessInfoRequest,
        @RequestParam profileCode: String
    ): GetDomainConfigurationCollectionAccessInfoResponse {
        // Logs the request's string form together with profileCode before the facade is called.
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        val query = request.toQuery(profileCode)
        val domainConfigurationCollectionAccessInfo = securityFacade.getDomainConfigurationCollectionAccessInfo(query)
        return GetDomainConfigurationCollectionAccessInfoResponse.from(domainConfigurationCollectionAccessInfo)
    }
}
