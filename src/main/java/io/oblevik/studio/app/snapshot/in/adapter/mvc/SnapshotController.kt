/*
 * Serves the snapshot endpoints under "snapshots": import, export, history summary, history
 * details and import-job lookup. Each handler logs its input, turns it into a command or query
 * object, calls SnapshotFacade, and maps the facade result into a response type. An import is
 * answered with 202 and returns an id and status rather than the imported data, and a separate
 * endpoint reads an import job by id. Export returns the facade's file bytes and file name as the
 * response body. The class implements SnapshotRestApi, which carries the OpenAPI descriptions and
 * validation annotations.
 */
package io.oblevik.studio.app.snapshot.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger.logRequest
import io.oblevik.studio.app.snapshot.dto.GetSnapshotHistoryDetailsQuery
import io.oblevik.studio.app.snapshot.dto.GetSnapshotHistoryQuery
import io.oblevik.studio.app.snapshot.dto.GetSnapshotImportJobQuery
import io.oblevik.studio.app.snapshot.usecases.SnapshotFacade
import io.oblevik.studio.app.utils.MvcUtils.byteArrayResource
import org.springframework.core.io.Resource
import org.springframework.http.HttpStatus
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.http.ResponseEntity.ok
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RequestPart
import org.springframework.web.bind.annotation.ResponseStatus
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

@RestController
@RequestMapping("snapshots")
class SnapshotController(
    private val snapshotFacade: SnapshotFacade,
) : SnapshotRestApi {
    /**
     * The logger is shared by every handler; logRequest writes each call's key inputs before any
     * validation or facade work.
     */
    private companion object {
        private val logger = KotlinLogging.logger { }
    }

    @PostMapping(
        "import",
        consumes = [MediaType.MULTIPART_FORM_DATA_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE],
    )
    /**
     * 202 is returned because the import is only submitted here; the body reports the submission,
     * not a finished import.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    override fun submitSnapshotImport(
        @RequestPart file: MultipartFile,
        @RequestPart request: SubmitSnapshotImportRequest,
        @RequestParam(required = false) profileCode: String?,
    ): SubmitSnapshotImportResponse {
        logger.logRequest("request=$request file=${file.originalFilename} profileCode=$profileCode")
        // The upload must declare the ZIP MIME type; requireNotNull throws
        // IllegalArgumentException when the client sent no content type, so no command is built
        // for such a request.
        FileTypeMime.validate(
            mime = FileTypeMime.ZIP,
            contentType = requireNotNull(file.contentType)
        )
        // The command carries the upload's input stream, so the facade reads the file contents
        // itself rather than receiving bytes read here.
        val command = request.toCommand(file, profileCode)
        val submitSnapshotImportResult = snapshotFacade.submitSnapshotImport(command)
        return SubmitSnapshotImportResponse.from(submitSnapshotImportResult)
    }

    /**
     * The response uses a custom media type, so a client's Accept header must allow it for this
     * mapping to match.
     */
    @PostMapping("export", consumes = [MediaType.APPLICATION_JSON_VALUE], produces = ["application/studio.octet-stream+json"])
    override fun exportSnapshot(
        @RequestBody request: ExportSnapshotRequest,
        @RequestParam(required = false) profileCode: String?,
    ): ResponseEntity<Resource> {
        logger.logRequest("request=$request profileCode=$profileCode")
        val command = request.toCommand(
            profileCode = profileCode,
        )
        val result = snapshotFacade.export(command)
        // The 200 response body is built from the facade's file name and byte content through the
        // MvcUtils helper.
        return ok().byteArrayResource(
            fileName = result.fileName,
            content = result.content,
        )
    }

    @GetMapping("history", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getSnapshotHistorySummary(): List<GetSnapshotHistorySummaryResponse> {
        logger.logRequest()
        // The query takes no arguments, so which history entries come back is decided entirely by
        // the facade.
        val query = GetSnapshotHistoryQuery()
        return snapshotFacade.getHistory(query)
            .map(GetSnapshotHistorySummaryResponse::from)
    }

    @GetMapping("history/{id}", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getSnapshotHistoryDetails(@PathVariable id: Int): GetSnapshotHistoryDetailsResponse {
        logger.logRequest("id=$id")
        val query = GetSnapshotHistoryDetailsQuery(id)
        // The facade returns an Optional; an empty one becomes a NoSuchElementException naming the
        // id, e.g. "Snapshot history with id 7 not found".
        return snapshotFacade.getHistoryDetails(query)
            .map(GetSnapshotHistoryDetailsResponse::from)
            .orElseThrow { NoSuchElementException("Snapshot history with id $id not found") }
    }

    @GetMapping("import/jobs/{id}", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getSnapshotImportJob(@PathVariable id: Int): AsyncImportJobView {
        logger.logRequest("id=$id")
        val query = GetSnapshotImportJobQuery(id)
        // The import-job lookup returns a value rather than an Optional, so it is mapped directly
        // with no not-found branch here.
        return snapshotFacade.getSnapshotImportJob(query)
            .let(AsyncImportJobView::from)
    }
}
