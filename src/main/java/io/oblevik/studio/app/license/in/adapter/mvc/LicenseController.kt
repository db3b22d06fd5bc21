/*
 * Exposes the license use cases over HTTP under the licenses path. Every handler follows the same
 * order: log the request through RequestLogger with this class's logger, wrap the input in a
 * command or query, call the matching LicenseFacade method, and convert the result with the
 * response type's companion from. The controller keeps no state beyond the injected facade and the
 * logger. Validation and OpenAPI summaries come from the LicenseRestApi interface it implements.
 */
package io.oblevik.studio.app.license.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.license.dto.CreateLicenseCommand
import io.oblevik.studio.app.license.dto.DecodeLicenseCommand
import io.oblevik.studio.app.license.dto.DeleteLicenseCommand
import io.oblevik.studio.app.license.dto.GetActiveLicenseQuery
import io.oblevik.studio.app.license.dto.GetLicenseListQuery
import io.oblevik.studio.app.license.usecase.LicenseFacade
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("licenses")
class LicenseController(private val licenseFacade: LicenseFacade) : LicenseRestApi {

    @PostMapping(
            value = ["decode"],
            produces = [MediaType.APPLICATION_JSON_VALUE],
    )
    /**
     * Handles POST licenses/decode. No consumes is declared, so unlike createLicense the mapping
     * does not itself restrict the request content type.
     */
    override fun decodeLicense(
            @RequestBody request: DecodeLicenseRequest,
    ): DecodeLicenseResponse {
        val licenseCode = request.licenseCode
        RequestLogger.logRequest(logger)
        val command = DecodeLicenseCommand(licenseCode)
        val result = licenseFacade.decodeLicense(command)
        return DecodeLicenseResponse.from(result)
    }

    @GetMapping(
            produces = [MediaType.APPLICATION_JSON_VALUE],
    )
    /**
     * Handles GET licenses. The query carries no parameters, and each result is converted
     * separately, so an empty list from the facade yields an empty JSON array.
     */
    override fun getLicenseList(): List<GetLicenseResponse> {
        RequestLogger.logRequest(logger)
        val query = GetLicenseListQuery()
        val resultList = licenseFacade.getLicenseList(query)
        return resultList.map(GetLicenseResponse.Companion::from)
    }

    @GetMapping(
            value = ["active"],
            produces = [MediaType.APPLICATION_JSON_VALUE],
    )
    /**
     * Handles GET licenses/active and returns one object rather than a list; the facade decides
     * what happens when no license is active.
     */
    override fun getActiveLicense(): GetActiveLicenseResponse {
        RequestLogger.logRequest(logger)
        val query = GetActiveLicenseQuery()
        val result = licenseFacade.getActiveLicense(query)
        return GetActiveLicenseResponse.from(result)

    }

    @PostMapping(
            consumes = [MediaType.APPLICATION_JSON_VALUE],
            produces = [MediaType.APPLICATION_JSON_VALUE],
    )
    /**
     * Handles POST licenses and accepts only a JSON body; only the license field of the request
     * goes into the command.
     */
    override fun createLicense(
            @RequestBody request: CreateLicenseRequest,
    ): CreateLicenseResponse {
        RequestLogger.logRequest(logger)
        val command = CreateLicenseCommand(request.license)
        val result = licenseFacade.createLicense(command)
        return CreateLicenseResponse.from(result)
    }

    @DeleteMapping(
            value = ["{number}"],
            produces = [MediaType.APPLICATION_JSON_VALUE],
    )
    /**
     * Handles DELETE licenses/{number}, binding the path segment by parameter name; it is the only
     * handler that passes extra context to the logger.
     */
    override fun deleteLicense(
            @PathVariable number: String,
    ): DeleteLicenseResponse {
        RequestLogger.logRequest(logger, "number=$number")
        val command = DeleteLicenseCommand(number)
        val result = licenseFacade.deleteLicense(command)
        return DeleteLicenseResponse.from(result)
    }

    private companion object {
        /**
         * Shared by every handler and handed to RequestLogger on each call.
         */
        private val logger = KotlinLogging.logger {}
    }
}
