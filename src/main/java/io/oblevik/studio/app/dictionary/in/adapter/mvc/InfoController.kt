/*
 * Serves two GET endpoints under info, dictionaries and license, and each follows the same path:
 * log the request, build a query object, pass it to InfoFacade, then map the facade's result into
 * a response data class. The dictionaries query also carries the client locale taken from the
 * servlet request. The validation and OpenAPI annotations come from InfoRestApi, which this class
 * implements.
 */
package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.dictionary.InfoFacade
import io.oblevik.studio.app.dictionary.dto.GetDictionaryQuery
import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoQuery
import jakarta.servlet.http.HttpServletRequest
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("info")
class InfoController(private val infoFacade: InfoFacade) : InfoRestApi {

    /**
     * KotlinLogging.logger {} names the logger after the enclosing class, so RequestLogger output
     * is attributed to this controller.
     */
    val logger: KLogger = KotlinLogging.logger {}

    @GetMapping(value = ["dictionaries"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getDictionaries(
        @RequestParam(required = false) profileCode: String?,
        request: HttpServletRequest
    ): GetDictionariesResponse {
        RequestLogger.logRequest(logger, "profileCode=$profileCode")
        // The servlet locale comes from the Accept-Language header, or the server default when the
        // header is absent.
        val query = GetDictionaryQuery(profileCode, request.locale)
        return GetDictionariesResponse.from(infoFacade.getDictionaries(query))
    }

    @GetMapping(value = ["license"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getLicenseInfo(): GetLicenseInfoResponse {
        RequestLogger.logRequest(logger)
        // The license query takes no arguments.
        val query = GetLicenseInfoQuery()
        return GetLicenseInfoResponse.from(infoFacade.getLicenseInfo(query))
    }
}
