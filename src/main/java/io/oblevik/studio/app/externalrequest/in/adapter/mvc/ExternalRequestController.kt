/*
 * Serves POST generate/request-body-to-runtime-rest-invoker, which takes a JSON
 * RuntimeRestInvokerRequest and an optional profileCode query parameter. The request is logged,
 * turned into a command carrying the profile, and passed to the facade, whose result is returned
 * as JSON.
 */
package io.oblevik.studio.app.externalrequest.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.externalrequest.usecases.ExternalRequestFacade
import org.springframework.http.MediaType.APPLICATION_JSON_VALUE
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("generate")
class ExternalRequestController(
    private val externalRequestFacade: ExternalRequestFacade,
) : ExternalRequestApiDocumentation {
    private companion object {private val logger = KotlinLogging.logger {}}

    @PostMapping(
        value = ["request-body-to-runtime-rest-invoker"],
        consumes = [APPLICATION_JSON_VALUE],
        produces = [APPLICATION_JSON_VALUE])
    /**
     * An absent profileCode binds as null and is passed through as the command's profile
     * unchanged.
     */
    override fun toRuntimeRestInvoker(@RequestBody request: RuntimeRestInvokerRequest, @RequestParam(required = false) profileCode: String?): RuntimeRestInvokerResponse {
        // Logging comes before conversion, so the incoming request is recorded even when the
        // facade later throws.
        RequestLogger.logRequest(logger, request)
        val command = request.toCommand(profileCode)
        return externalRequestFacade.runtimeRestInvokerUseCase(command)
    }
}
