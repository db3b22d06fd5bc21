/*
 * Exposes region management over HTTP under the regions path. It handles lookups, listing,
 * creation, update, deletion, attach and detach, spreadsheet import and export, per-version clone,
 * update and delete, and timeline add and delete. Every handler runs the same steps: it logs its
 * inputs through RequestLogger, builds a query or command from the path variables, the profileCode
 * query parameter and any JSON body, calls the matching RegionFacade method, and maps the result
 * with the response type's from factory. The only state is the injected facade and one shared
 * logger, so handlers can run concurrently.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.region.dto.CreateRegionResponse
import io.oblevik.studio.app.region.dto.CreateRegionResult
import io.oblevik.studio.app.region.dto.DeleteRegionCommand
import io.oblevik.studio.app.region.dto.DeleteRegionResponse
import io.oblevik.studio.app.region.dto.DeleteRegionResult
import io.oblevik.studio.app.region.dto.DeleteTimelineCommand
import io.oblevik.studio.app.region.dto.DeleteVersionCommand
import io.oblevik.studio.app.region.dto.DeleteVersionResult
import io.oblevik.studio.app.region.dto.ExportRegionCommand
import io.oblevik.studio.app.region.dto.ExportRegionResult
import io.oblevik.studio.app.region.dto.GetRegionListQuery
import io.oblevik.studio.app.region.dto.GetRegionQuery
import io.oblevik.studio.app.region.dto.ImportRegionCommand
import io.oblevik.studio.app.region.dto.ImportRegionResult
import io.oblevik.studio.app.region.dto.UpdateRegionResponse
import io.oblevik.studio.app.region.dto.UpdateRegionResult
import io.oblevik.studio.app.region.usecase.RegionFacade
import io.oblevik.studio.app.utils.MvcUtils
import org.springframework.core.io.Resource
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

/**
 * profileCode is a required query parameter on every endpoint here, so Spring rejects a request
 * that lacks it with 400 before any handler code runs.
 */
@RestController
@RequestMapping(value = ["regions"])
class RegionController(private val regionFacade: RegionFacade) : RegionRestApi {

    @GetMapping(value = ["{regionCode}"], produces = ["application/json"])
    override fun getRegion(@PathVariable regionCode: String, @RequestParam profileCode: String): GetRegionResponse {

        // Logging comes before the facade call, so a request is recorded even when the lookup then
        // fails.
        RequestLogger.logRequest(logger, "profileCode=$profileCode regionCode=$regionCode")
        val query = GetRegionQuery(regionCode, profileCode)
        val result = regionFacade.get(query)
        return GetRegionResponse.from(result)

    }

    @GetMapping(produces = ["application/json"])
    override fun getRegionListing(@RequestParam profileCode: String): List<GetRegionListResponse> {
        RequestLogger.logRequest(logger, "profileCode=$profileCode")
        val query = GetRegionListQuery(profileCode)
        // Each facade result is converted on its own, and an empty list from the facade becomes an
        // empty JSON array.
        return regionFacade.getAll(query).map { GetRegionListResponse.from(it) }
    }

    /**
     * The target region comes from the path while the body carries the rest, and toCommand merges
     * both with profileCode into one command.
     */
    @PostMapping(value = ["{regionCode}/attach"], consumes = ["application/json"], produces = ["application/json"])
    override fun attachToRegionVersions(
        @PathVariable regionCode: String,
        @RequestParam profileCode: String,
        @RequestBody request: AttachToRegionRequest
    ): AttachToRegionResponse {
        RequestLogger.logRequest(logger, "$request regionCode=$regionCode profileCode=$profileCode")
        val command = request.toCommand(regionCode, profileCode)
        val result = regionFacade.attach(command)
        return AttachToRegionResponse.from(result)
    }

    /**
     * Unlike attach, this route has no region code in the path: the literal segment detach selects
     * it, and the body is the only region-related input.
     */
    @PostMapping(value = ["detach"], consumes = ["application/json"], produces = ["application/json"])
    override fun detachFromRegion(
        @RequestParam profileCode: String,
        @RequestBody request: DetachFromRegionRequest
    ): DetachFromRegionResponse {

        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        val command = request.toCommand(profileCode)
        val result = regionFacade.detach(command)
        return DetachFromRegionResponse.from(result)
    }

    /**
     * Creation posts to the collection root, so no region code comes from the path and the body
     * plus profileCode make up the whole command.
     */
    @PostMapping(consumes = ["application/json"], produces = ["application/json"])
    override fun createRegion(
        @RequestParam profileCode: String,
        @RequestBody request: CreateRegionRequest
    ): CreateRegionResponse {

        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        val command = request.toCommand(profileCode)
        val result: CreateRegionResult = regionFacade.create(command)
        return CreateRegionResponse.from(result)
    }

    /**
     * The region code and profileCode alone identify what to delete; no body is read.
     */
    @DeleteMapping(value = ["{regionCode}"], produces = ["application/json"])
    override fun deleteRegion(
        @PathVariable regionCode: String,
        @RequestParam profileCode: String
    ): DeleteRegionResponse {

        RequestLogger.logRequest(logger, "regionCode=$regionCode profileCode=$profileCode")
        val command = DeleteRegionCommand(regionCode, profileCode)
        val result: DeleteRegionResult = regionFacade.delete(command)
        return DeleteRegionResponse.from(result)
    }

    /**
     * The response is a file, not a JSON object: the facade supplies a file name and raw content,
     * and MvcUtils.byteArrayResource wraps them into a 200 response.
     */
    @PostMapping(value = ["export"], produces = ["application/studio.octet-stream+json"])
    override fun exportRegion(@RequestParam profileCode: String): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger, "profileCode=$profileCode")
        val command = ExportRegionCommand(profileCode)
        val result: ExportRegionResult = regionFacade.export(command)
        return MvcUtils.byteArrayResource(ResponseEntity.ok(), result.fileName, result.content)
    }

    @PostMapping(value = ["import"], consumes = ["multipart/form-data"], produces = ["application/json"])
    override fun importRegion(
        @RequestParam file: MultipartFile,
        @RequestParam profileCode: String
    ): ImportRegionResponse {
        // Only the client's original file name goes to the log, not the uploaded content.
        RequestLogger.logRequest(logger, "file=${file.originalFilename} profileCode=$profileCode")
        // contentType is whatever the client declared for the part, and requireNotNull throws
        // IllegalArgumentException when none was sent. The XLSX check runs before the command is
        // built, so it precedes any reading of the stream.
        FileTypeMime.validate(FileTypeMime.XLSX, requireNotNull(file.contentType))
        // The command carries the upload's input stream rather than a copy of its bytes, so the
        // facade reads the file during this call.
        val command = ImportRegionCommand(file.inputStream, profileCode)
        val result: ImportRegionResult = regionFacade.import(command)
        return ImportRegionResponse.from(result)
    }

    /**
     * Region code and profileCode come from the URL and the changes from the body. toCommand joins
     * them so the body need not repeat the region code.
     */
    @PutMapping(value = ["{regionCode}"], consumes = ["application/json"], produces = ["application/json"])
    override fun updateRegion(
        @PathVariable regionCode: String,
        @RequestParam profileCode: String,
        @RequestBody request: UpdateRegionRequest
    ): UpdateRegionResponse {
        RequestLogger.logRequest(logger, "$request regionCode=$regionCode profileCode=$profileCode")
        val command = request.toCommand(regionCode, profileCode)
        val result: UpdateRegionResult = regionFacade.update(command)
        return UpdateRegionResponse.from(result)
    }

    @PostMapping(
        value = ["{regionCode}/versions/{versionNumber}/clone"],
        consumes = ["application/json"],
        produces = ["application/json"]
    )
    /**
     * versionNumber stays a string and is not parsed here. For example, POST
     * regions/R1/versions/2/clone hands the text 2 to toCommand together with the body.
     */
    override fun cloneVersion(
        @PathVariable regionCode: String,
        @PathVariable versionNumber: String,
        @RequestParam profileCode: String,
        @RequestBody request: CloneVersionRequest
    ): CloneVersionResponse {

        RequestLogger.logRequest(logger, "$request regionCode=$regionCode versionNumber=$versionNumber profileCode=$profileCode")
        val command = request.toCommand(regionCode, versionNumber, profileCode)
        val result = regionFacade.cloneVersion(command)
        return CloneVersionResponse.from(result)
    }

    /**
     * A version is addressed by region code plus version number, and no body is read, so the whole
     * command is built from the URL.
     */
    @DeleteMapping(value = ["{regionCode}/versions/{versionNumber}"], produces = ["application/json"])
    override fun deleteVersion(
        @PathVariable regionCode: String,
        @PathVariable versionNumber: String,
        @RequestParam profileCode: String
    ): DeleteVersionResponse {

        RequestLogger.logRequest(logger, "regionCode=$regionCode versionNumber=$versionNumber profileCode=$profileCode")
        val command = DeleteVersionCommand(regionCode, versionNumber, profileCode)
        val result: DeleteVersionResult = regionFacade.deleteVersion(command)
        return DeleteVersionResponse.from(result)
    }

    @PutMapping(
        value = ["{regionCode}/versions/{versionNumber}"],
        consumes = ["application/json"],
        produces = ["application/json"]
    )
    /**
     * This has the same path as deleteVersion but uses PUT, so Spring chooses between the two
     * handlers by HTTP method.
     */
    override fun updateVersion(
        @PathVariable regionCode: String,
        @PathVariable versionNumber: String,
        @RequestParam profileCode: String,
        @RequestBody request: UpdateVersionRequest
    ): UpdateVersionResponse {

        RequestLogger.logRequest(logger, "$request regionCode=$regionCode versionNumber=$versionNumber profileCode=$profileCode")
        val command = request.toCommand(regionCode, versionNumber, profileCode)
        val result = regionFacade.updateVersion(command)
        return UpdateVersionResponse.from(result)
    }

    /**
     * Timeline routes take no identifier beyond the region code, so add and delete share one path
     * and differ only by HTTP method.
     */
    @PostMapping(value = ["{regionCode}/timeline"], consumes = ["application/json"], produces = ["application/json"])
    override fun addTimeline(
        @PathVariable regionCode: String,
        @RequestParam profileCode: String,
        @RequestBody request: AddTimelineRequest
    ): AddTimelineResponse {
        RequestLogger.logRequest(logger, "$request regionCode=$regionCode profileCode=$profileCode")
        val command = request.toCommand(regionCode, profileCode)
        val result = regionFacade.addTimeline(command)
        return AddTimelineResponse.from(result)
    }

    /**
     * Like addTimeline but without a body, the command is built from the region code and
     * profileCode alone.
     */
    @DeleteMapping(value = ["{regionCode}/timeline"], produces = ["application/json"])
    override fun deleteTimeline(
        @PathVariable regionCode: String,
        @RequestParam profileCode: String
    ): DeleteTimelineResponse {
        RequestLogger.logRequest(logger, "regionCode=$regionCode profileCode=$profileCode")
        val command = DeleteTimelineCommand(regionCode, profileCode)
        val result = regionFacade.deleteTimeline(command)
        return DeleteTimelineResponse.from(result)
    }

    /**
     * A single logger is shared by all controller instances. KotlinLogging.logger {} names it
     * after the enclosing class, so these entries can be filtered by class.
     */
    private companion object {
        private val logger: KLogger = KotlinLogging.logger {}
    }
}
