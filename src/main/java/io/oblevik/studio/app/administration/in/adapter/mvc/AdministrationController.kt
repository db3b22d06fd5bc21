/*
 * Exposes four administration endpoints under "administration": two GETs list the current snapshot
 * import locks and work session locks, and two POSTs release one lock of either kind. Every
 * handler follows the same path: it logs the call through RequestLogger, builds a query or
 * command, passes it to AdministrationFacade, and maps the result into a response class from this
 * package. The controller holds no state beyond the facade and a logger, so calls need no
 * particular order. The query objects are built without arguments, so the list endpoints take no
 * filters.
 */
package io.oblevik.studio.app.administration.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.administration.dto.GetSnapshotImportLocksQuery
import io.oblevik.studio.app.administration.dto.GetWorkSessionLocksQuery
import io.oblevik.studio.app.administration.usecases.AdministrationFacade
import io.oblevik.studio.app.common.RequestLogger
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("administration")
internal class AdministrationController(
    private val administrationFacade: AdministrationFacade,
) : AdministrationRestApi {

    /**
     * The logger sits in a companion so every instance shares one, named after this class, and it
     * is handed to RequestLogger for each call.
     */
    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    @GetMapping("snapshot-locks", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getSnapshotImportLocks(): List<GetSnapshotImportLocksResponse> {
        RequestLogger.logRequest(logger)
        // The facade returns a list and each element is converted on its own; when there are no
        // locks, the client gets an empty JSON array.
        return GetSnapshotImportLocksQuery()
            .let { administrationFacade.getSnapshotImportLocks(it) }
            .map { GetSnapshotImportLocksResponse.from(it) }
    }

    @GetMapping("work-session-locks", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getWorkSessionLocks(): List<GetWorkSessionLocksResponse> {
        RequestLogger.logRequest(logger)
        return GetWorkSessionLocksQuery()
            .let { administrationFacade.getWorkSessionLocks(it) }
            .map { GetWorkSessionLocksResponse.from(it) }
    }

    @PostMapping(
        "snapshot-locks/release",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE],
    )
    override fun releaseSnapshotImportLock(@RequestBody request: ReleaseSnapshotImportLockRequest): ReleaseSnapshotImportLockResponse {
        // The data class toString puts the requested userName into the log line.
        RequestLogger.logRequest(logger, "request=$request")
        // toCommand turns the web request into the use-case command, so the facade never sees web
        // types.
        return request.toCommand()
            .let { administrationFacade.releaseSnapshotImportLock(it) }
            .let { ReleaseSnapshotImportLockResponse.from(it) }
    }

    @PostMapping(
        "work-session-locks/release",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE],
    )
    override fun releaseWorkSessionLock(@RequestBody request: ReleaseWorkSessionLockRequest): ReleaseWorkSessionLockResponse {
        RequestLogger.logRequest(logger, "request=$request")
        // Same flow as the snapshot release, keyed by workSessionId.
        return request.toCommand()
            .let { administrationFacade.releaseWorkSessionLock(it) }
            .let { ReleaseWorkSessionLockResponse.from(it) }
    }
}
