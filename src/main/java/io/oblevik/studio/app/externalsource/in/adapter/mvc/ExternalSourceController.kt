/*
 * Exposes HTTP endpoints under decision-tables/{code} for reading, updating and reading the
 * historical external source definition of a decision table. Each handler logs its inputs through
 * RequestLogger, turns path and query parameters (and, for updates, the JSON body) into a query or
 * command, hands it to ExternalSourceFacade and maps the facade's result into a response object.
 * The controller keeps no state beyond the facade and one shared logger.
 */
package io.oblevik.studio.app.externalsource.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.externalsource.ExternalSourceFacade
import io.oblevik.studio.app.externalsource.dto.GetExternalSourceQuery
import io.oblevik.studio.app.externalsource.dto.GetHistoricalExternalSourceQuery
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceCommand
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping(value = ["decision-tables/{code}"])
class ExternalSourceController(
    private val externalSourceFacade: ExternalSourceFacade
) : ExternalSourceRestApi {

    private companion object {
        private val logger: KLogger = KotlinLogging.logger { }
    }

    @GetMapping(
        value = ["/external"],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * head is a non-null Boolean with no default at the HTTP level, so Spring rejects a request
     * that lacks it, while regionCode and versionNumber are nullable Kotlin types, which Spring
     * treats as optional.
     */
    override fun getExternalSource(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
        @RequestParam head: Boolean,
        @RequestParam regionCode: String?,
        @RequestParam versionNumber: String?
    ): GetExternalSourceResponse {
        RequestLogger.logRequest(
            logger,
            "code=$code profileCode=$profileCode head=$head regionCode=$regionCode versionNumber=$versionNumber"
        )
        val query = GetExternalSourceQuery(code, profileCode, head, regionCode, versionNumber)
        val externalSource = externalSourceFacade.getExternalSource(query)
        return GetExternalSourceResponse.from(externalSource)
    }

    @PutMapping(
        value = ["/external"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun updateExternalSource(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
        @RequestBody request: UpdateExternalSourceRequest,
    ): UpdateExternalSourceResponse {
        // The request appears in the log in its string form, followed by the path code and
        // profile.
        RequestLogger.logRequest(logger, "$request code=$code profileCode=$profileCode")
        // Merges the code from the path and the optional profile with the body's fields into one
        // command.
        val command: UpdateExternalSourceCommand = request.toCommand(code, profileCode)
        val result = externalSourceFacade.updateExternalSource(command)
        return UpdateExternalSourceResponse.from(result)
    }

    @GetMapping(
        value = ["/history/{eventId}/external"],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * code comes from the class-level path template; eventId must parse as an Int, so a
     * non-numeric segment fails conversion before this method runs.
     */
    override fun getHistoricalExternalSource(
        @PathVariable("code") code: String,
        @PathVariable("eventId") eventId: Int,
        @RequestParam(required = false) profileCode: String?
    ): GetHistoricalExternalSourceResponse {
        RequestLogger.logRequest(logger, "code=$code eventId=$eventId profileCode=$profileCode")
        val query = GetHistoricalExternalSourceQuery(code, eventId, profileCode)
        val historicalExternalSource = externalSourceFacade.getHistoricalExternalSource(query)
        return GetHistoricalExternalSourceResponse.from(historicalExternalSource)
    }
}
