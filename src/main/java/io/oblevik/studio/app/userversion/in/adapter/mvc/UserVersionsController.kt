/*
 * Serves the user-versions HTTP endpoints for one profile, which every call names through the
 * profileCode query parameter. Each handler takes the same path. It logs the request, builds a
 * query or command from the parameters, and passes it to UserVersionsFacade. It then maps the
 * result into a response type through that type's from function. The non-blank checks on
 * profileCode and the @Valid check on the request body are declared on UserVersionsDocumentation,
 * which this class implements, not on the handler parameters here.
 */
package io.oblevik.studio.app.userversion.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.userversion.dto.ChangeUserVersionCommand
import io.oblevik.studio.app.userversion.dto.GetUserVersionsQuery
import io.oblevik.studio.app.userversion.dto.RestoreSystemVersionCommand
import io.oblevik.studio.app.userversion.usecase.UserVersionsFacade
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("user-versions")
class UserVersionsController(
    private val userVersionsFacade: UserVersionsFacade
) : UserVersionsDocumentation {

    private companion object {
        private val logger: KLogger = KotlinLogging.logger {}
    }

    @GetMapping(produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getUserVersions(
        @RequestParam profileCode: String
    ): List<GetUserVersionsResponse> {
        RequestLogger.logRequest(logger, "profileCode=$profileCode")
        val query = GetUserVersionsQuery(profileCode)
        // Each facade result becomes one GetUserVersionsResponse, so the reply is a list of
        // regions, each carrying its own versions.
        return userVersionsFacade.getAll(query).map { GetUserVersionsResponse.from(it) }
    }

    @PostMapping(
        "view",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun changeVersion(
        @RequestParam profileCode: String,
        @RequestBody request: ChangeUserVersionRequest
    ): ChangeUserVersionResponse {
        // The data class toString puts both the region code and the version number into this log
        // line.
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        val command = ChangeUserVersionCommand(
            versionNumber = request.number,
            regionCode = request.regionCode,
            profileCode = profileCode
        )
        val result = userVersionsFacade.changeUserVersion(command)
        return ChangeUserVersionResponse.from(result)
    }

    /**
     * Takes no request body, so unlike the view endpoint it declares no consumes type.
     */
    @PostMapping("restore", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun restoreSystemVersion(@RequestParam profileCode: String): RestoreSystemVersionResponse {
        RequestLogger.logRequest(logger, "profileCode=$profileCode")
        val command = RestoreSystemVersionCommand(profileCode)
        val result = userVersionsFacade.restoreSystemVersion(command)
        return RestoreSystemVersionResponse.from(result)
    }
}
