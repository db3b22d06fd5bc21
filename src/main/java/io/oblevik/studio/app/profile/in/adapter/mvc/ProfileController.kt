/*
 * Serves the profiles REST resource over JSON. Each handler logs the request through
 * RequestLogger, builds a query or command from the path and body, calls ProfileFacade, and turns
 * the facade's result into a response through that response type's from. The validation
 * annotations and API docs for these parameters are declared on ProfileRestApi, which this class
 * implements. The class holds no state beyond the injected facade and a shared logger.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.profile.ProfileFacade
import io.oblevik.studio.app.profile.dto.DeleteProfileCommand
import io.oblevik.studio.app.profile.dto.GetProfilesQuery
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("profiles")
class ProfileController(
    private val profileFacade: ProfileFacade,
) : ProfileRestApi {

    @GetMapping(
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun getProfiles(): GetProfilesResponse {
        // Nothing extra is logged because listing takes no input.
        RequestLogger.logRequest(logger)
        // The query has no arguments, so every call asks the facade for the same listing.
        val query = GetProfilesQuery()
        val profiles = profileFacade.getProfiles(query)
        return GetProfilesResponse.from(profiles)
    }

    @DeleteMapping(
        value = ["{code}"],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun deleteProfile(@PathVariable code: String): DeleteProfilesResponse {
        // The code comes only from the URL segment matched by {code}.
        RequestLogger.logRequest(logger, "profileCode=$code")
        val command = DeleteProfileCommand(profileCode = code)
        val result = profileFacade.deleteProfile(command)
        return DeleteProfilesResponse.from(result)
    }

    @PostMapping(
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun createProfile(@RequestBody request: CreateProfileRequest): CreateProfileResponse {
        // Logs the whole request object, so what appears depends on that type's toString.
        RequestLogger.logRequest(logger, request)
        val command = request.toCommand()
        val result = profileFacade.create(command)
        return CreateProfileResponse.from(result)
    }

    @PutMapping(
        value = ["{code}"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE],
    )
    override fun updateProfile(@PathVariable code: String, @RequestBody request: UpdateProfileRequest): UpdateProfileResponse {
        RequestLogger.logRequest(logger, "profileCode=$code $request")
        // The code from the path is passed into the command, so the path rather than the body
        // names the profile being updated.
        val command = request.toCommand(code)
        val result = profileFacade.update(command)
        return UpdateProfileResponse.from(result)
    }

    @PostMapping(
        value = ["{profileCode}/assign"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * The parameter name profileCode must match the {profileCode} placeholder, or Spring cannot
     * bind the path segment to it.
     */
    override fun assignToProfile(@PathVariable profileCode: String, @RequestBody request: AssignToProfileRequest): AssignToProfileResponse {
        RequestLogger.logRequest(logger, "profileCode=$profileCode $request")
        val command = request.toCommand(profileCode)
        val result = profileFacade.assignToProfile(command)
        return AssignToProfileResponse.from(result)
    }


    /**
     * Maps to profiles/detach. Only the single-segment routes {code} share this shape, and they
     * use PUT and DELETE, so a POST here cannot be taken for a profile code.
     */
    @PostMapping(
        value = ["detach"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * No profile code is taken from the path; whatever the facade needs must come from the request
     * body.
     */
    override fun detachFromProfile(@RequestBody request: DetachFromProfileRequest): DetachFromProfileResponse {
        RequestLogger.logRequest(logger, request.toString())
        val command = request.toCommand()
        val result = profileFacade.detachFromProfile(command)
        return DetachFromProfileResponse.from(result)
    }

    private companion object {
        /**
         * The empty lambda lets kotlin-logging derive the logger name from where it is declared.
         */
        private val logger = KotlinLogging.logger {  }
    }
}
