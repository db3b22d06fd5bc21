/*
 * Exposes decision-table operations over HTTP under the "decision-tables" path. Each handler logs
 * its inputs, builds a query or command from path, query, body or multipart data, passes it to the
 * one facade, and maps the facade's result into a response type. Most handlers return JSON. The
 * export, extract and historical-export handlers instead return a byte resource with a file name,
 * built through MvcUtils. Upload handlers check the declared content type against the allowed file
 * types before the facade is called. The handlers share no state beyond the facade and the logger,
 * so no call order between them is needed.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger.logRequest
import io.oblevik.studio.app.decisiontables.dto.CompareWithExtractDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.DeleteDecisionTablesCommand
import io.oblevik.studio.app.decisiontables.dto.ExportDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.ExportDecisionTableListQuery
import io.oblevik.studio.app.decisiontables.dto.ExportHistoricalDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableHistoryQuery
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableListQuery
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableQuery
import io.oblevik.studio.app.decisiontables.dto.GetHistoricalDecisionTableQuery
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTableByCodeCommand
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesCommand
import io.oblevik.studio.app.decisiontables.dto.OpenDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.RenameDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.RestoreHistoricalDecisionTableCommand
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableFacade
import io.oblevik.studio.app.utils.MvcUtils
import org.springdoc.core.annotations.ParameterObject
import org.springframework.core.io.Resource
import org.springframework.data.domain.Pageable
import org.springframework.data.web.PageableDefault
import org.springframework.http.MediaType.APPLICATION_JSON_VALUE
import org.springframework.http.MediaType.MULTIPART_FORM_DATA_VALUE
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RequestPart
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

/**
 * Implements DecisionTablesRestApi. All business work goes through decisionTableFacade, and this
 * class only binds request data, logs it and converts the results.
 */
@RestController
@RequestMapping("decision-tables")
internal class DecisionTableController(
    private val decisionTableFacade: DecisionTableFacade,
) : DecisionTablesRestApi {

    /**
     * The head flag is a non-nullable Boolean with no default, so a request without it is rejected
     * before the method runs. The nullable regionCode and versionNumber may be left out.
     */
    @GetMapping(value = ["{code}"], produces = [APPLICATION_JSON_VALUE])
    override fun getDecisionTable(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
        @RequestParam head: Boolean,
        @RequestParam regionCode: String?,
        @RequestParam versionNumber: String?
    ): GetDecisionTableResponse {
        logger.logRequest("code=$code profileCode=$profileCode head=$head regionCode=$regionCode versionNumber=$versionNumber")
        // All five request values go into the query unchanged, and the facade's result is turned
        // into the response by the companion factory.
        return decisionTableFacade.getDecisionTable(GetDecisionTableQuery(code, profileCode, head, regionCode, versionNumber))
            .let(GetDecisionTableResponse.Companion::from)
    }

    /**
     * The default page and size of Int.MAX_VALUE mean that a request with no paging parameters
     * gets every matching table in a single page. The filters are bound from query parameters as
     * one object and then converted into the facade's filter form.
     */
    @GetMapping(produces = [APPLICATION_JSON_VALUE])
    override fun getDecisionTableList(
        @RequestParam(required = false) profileCode: String?,
        @PageableDefault(value = Int.MAX_VALUE, size = Int.MAX_VALUE) @ParameterObject pageable: Pageable,
        @ParameterObject filters: GetDecisionTableListRequestFilters
    ): GetDecisionTablesResponse {
        logger.logRequest("profileCode=$profileCode pageable=$pageable filters=$filters ")
        val query = GetDecisionTableListQuery(profileCode, pageable, filters.toQueryFilters())
        return GetDecisionTablesResponse.from(decisionTableFacade.getDecisionTables(query))
    }

    /**
     * The request body builds its own command, with profileCode added. The created table is then
     * mapped into the response.
     */
    @PostMapping(consumes = [APPLICATION_JSON_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun createDecisionTable(
        @RequestBody request: CreateDecisionTableRequest,
        @RequestParam(required = false) profileCode: String?
    ): CreateDecisionTableResponse {
        logger.logRequest("$request profileCode=$profileCode")
        return request.toCommand(profileCode)
            .let(decisionTableFacade::createDecisionTable)
            .let(CreateDecisionTableResponse.Companion::from)
    }

    /**
     * Opening is a POST with no body: only the path code and the optional profileCode reach the
     * command.
     */
    @PostMapping(value = ["{code}/open"], produces = [APPLICATION_JSON_VALUE])
    override fun openDecisionTable(
        @PathVariable("code") code: String,
        @RequestParam(required = false) profileCode: String?
    ): OpenDecisionTableResponse {
        logger.logRequest("code=$code profileCode=$profileCode")
        return OpenDecisionTableCommand(code, profileCode).let(decisionTableFacade::openDecisionTable)
            .let(OpenDecisionTableResponse.Companion::from)
    }

    /**
     * The current code comes from the path and the new code from the body's code field. Both go
     * into a single rename command.
     */
    @PostMapping(value = ["{oldCode}/rename"], consumes = [APPLICATION_JSON_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun renameDecisionTable(
        @PathVariable("oldCode") oldCode: String,
        @RequestBody request: RenameDecisionTableRequest,
        @RequestParam(required = false) profileCode: String?
    ): RenameDecisionTableResponse {
        logger.logRequest("$request oldCode=$oldCode profileCode=$profileCode")
        return RenameDecisionTableCommand(oldCode, request.code, profileCode)
            .let(decisionTableFacade::renameDecisionTable)
            .let(RenameDecisionTableResponse.Companion::from)
    }

    /**
     * Uses a custom octet-stream-plus-JSON media type, so the client's Accept header must allow it
     * for this mapping to match.
     */
    @PostMapping(
        value = ["export"],
        consumes = [APPLICATION_JSON_VALUE],
        produces = ["application/studio.octet-stream+json"]
    )
    /**
     * Exports the tables named in the body's codes list. The facade returns one result carrying a
     * file name and content, which becomes the downloadable body.
     */
    override fun exportDecisionTableList(
        @RequestBody request: ExportDecisionTableListRequest,
        @RequestParam(required = false) profileCode: String?,
    ): ResponseEntity<Resource> {
        logger.logRequest("$request profileCode=$profileCode")
        val query = ExportDecisionTableListQuery(request.codes, profileCode)
        return decisionTableFacade.exportDecisionTableList(query).let {
            // The response starts from an OK builder, and MvcUtils completes it with the file name
            // and content bytes.
            MvcUtils.byteArrayResource(ResponseEntity.ok(), it.fileName, it.content)
        }
    }

    @PostMapping(value = ["compare"], consumes = [MULTIPART_FORM_DATA_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun compareWithExtract(
        @RequestParam file: MultipartFile,
        @RequestParam(required = false) profileCode: String?,
    ): List<CompareWithExtractDecisionTableResponse> {
        logger.logRequest("file=${file.originalFilename} profileCode=$profileCode")
        // requireNotNull throws when the client sent no content type, before the XLSX check runs.
        // Only the XLSX type is accepted here.
        FileTypeMime.validate(FileTypeMime.XLSX, requireNotNull(file.contentType))
        // A missing original file name becomes an empty string. Only the file's input stream is
        // passed on, not the MultipartFile itself.
        return CompareWithExtractDecisionTableCommand(file.originalFilename ?: "", file.inputStream, profileCode)
            .let(decisionTableFacade::compareWithExtract)
            .map {
                // Each facade result is reduced to its element code and status. Any other fields
                // are dropped from the response.
                CompareWithExtractDecisionTableResponse(
                    elementCode = it.elementCode,
                    status = it.status,
                )
            }
    }

    /**
     * Returns one response entry per history record from the facade, in the facade's order.
     */
    @GetMapping(value = ["{code}/history"], produces = [APPLICATION_JSON_VALUE])
    override fun getDecisionTableHistory(
        @PathVariable("code") code: String,
        @RequestParam(required = false) profileCode: String?
    ): List<DecisionTableHistoryResponse> {
        logger.logRequest("code=$code profileCode=$profileCode")
        return GetDecisionTableHistoryQuery(code, profileCode)
            .let(decisionTableFacade::getDecisionTableHistory)
            .map(DecisionTableHistoryResponse.Companion::from)
    }

    /**
     * eventId is bound as an Int, so a non-numeric path segment fails conversion before the method
     * runs.
     */
    @GetMapping(value = ["{code}/history/{eventId}"], produces = [APPLICATION_JSON_VALUE])
    override fun getHistoricalDecisionTable(
        @PathVariable("code") code: String,
        @PathVariable("eventId") eventId: Int,
        @RequestParam(required = false) profileCode: String?
    ): GetHistoricalDecisionTableResponse {
        logger.logRequest("code=$code eventId=$eventId profileCode=$profileCode")
        return GetHistoricalDecisionTableQuery(code, eventId, profileCode)
            .let(decisionTableFacade::getHistoricalDecisionTable)
            .let(GetHistoricalDecisionTableResponse.Companion::from)
    }

    /**
     * setTagsInAllVersions is read from the same request body and passed to toCommand as a
     * separate argument, next to the path code and profileCode.
     */
    @PutMapping(value = ["{code}"], consumes = [APPLICATION_JSON_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun updateDecisionTable(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
        @RequestBody request: UpdateDecisionTableRequest
    ): UpdateDecisionTableResponse {
        logger.logRequest("$request code=$code profileCode=$profileCode")
        return request.toCommand(code, profileCode, request.setTagsInAllVersions)
            .let(decisionTableFacade::updateDecisionTable)
            .let(UpdateDecisionTableResponse.Companion::from)
    }

    /**
     * Uses the same custom media type as the other download endpoints.
     */
    @PostMapping(
        value = ["extract"],
        consumes = [APPLICATION_JSON_VALUE],
        produces = ["application/studio.octet-stream+json"]
    )
    /**
     * The body turns itself into the extract command. The result's fileName and content are read
     * inside run, where the result is the receiver.
     */
    override fun extractDecisionTables(
        @RequestParam(required = false) profileCode: String?,
        @RequestBody request: ExtractDecisionTablesRequest
    ): ResponseEntity<Resource> {
        logger.logRequest("$request profileCode=$profileCode")
        return request.toCommand(profileCode).let(decisionTableFacade::extractDecisionTables)
            .run {
                MvcUtils.byteArrayResource(ResponseEntity.ok(), fileName, content)
            }
    }

    /**
     * Single-table export is a POST with no body. Its facade result exposes bytes rather than
     * content, unlike the list export and extract results.
     */
    @PostMapping(value = ["{code}/export"], produces = ["application/studio.octet-stream+json"])
    override fun exportDecisionTable(
        @PathVariable("code") code: String,
        @RequestParam(required = false) profileCode: String?
    ): ResponseEntity<Resource> {
        logger.logRequest("code=$code profileCode=$profileCode")
        return ExportDecisionTableCommand(code, profileCode).let(decisionTableFacade::exportDecisionTable).run {
            MvcUtils.byteArrayResource(ResponseEntity.ok(), fileName, bytes)
        }
    }

    /**
     * Exports the table as it was at the given history event. It is built the same way as the
     * single export, with the event id added to the command.
     */
    @PostMapping(value = ["{code}/history/{eventId}/export"], produces = ["application/studio.octet-stream+json"])
    override fun exportHistoricalDecisionTable(
        @PathVariable code: String,
        @PathVariable eventId: Int,
        @RequestParam(required = false) profileCode: String?): ResponseEntity<Resource> {
        logger.logRequest("code=$code eventId=$eventId profileCode=$profileCode")
        return ExportHistoricalDecisionTableCommand(code, eventId, profileCode)
            .let(decisionTableFacade::exportHistoricalDecisionTable).run {
                MvcUtils.byteArrayResource(ResponseEntity.ok(), fileName, bytes)
            }
    }

    /**
     * Deletion uses POST with the list of codes in the JSON body, rather than a DELETE request per
     * code.
     */
    @PostMapping(value = ["delete"], consumes = [APPLICATION_JSON_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun deleteDecisionTables(
        @RequestBody request: DeleteDecisionTablesRequest,
        @RequestParam(required = false) profileCode: String?
    ): DeleteDecisionTablesResponse {
        logger.logRequest("$request profileCode=$profileCode")
        return DeleteDecisionTablesCommand(request.codes, profileCode)
            .let(decisionTableFacade::deleteDecisionTables)
            .let(DeleteDecisionTablesResponse.Companion::from)
    }

    /**
     * Bulk import accepts a ZIP or XLSX upload. The whole MultipartFile goes into the command, not
     * only its stream.
     */
    @PostMapping(value = ["import"], consumes = [MULTIPART_FORM_DATA_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun importDecisionTable(
        @RequestPart file: MultipartFile,
        @RequestParam(required = false) profileCode: String?
    ): ImportDecisionTablesResponse {
        logger.logRequest("file=${file.originalFilename} profileCode=$profileCode")
        // The allowed types are passed as a set. As in the other upload handlers, a missing
        // content type fails in requireNotNull first.
        FileTypeMime.validate(setOf(FileTypeMime.ZIP, FileTypeMime.XLSX), requireNotNull(file.contentType))
        return ImportDecisionTablesCommand(file, profileCode).let(decisionTableFacade::importDecisionTables)
            .let(ImportDecisionTablesResponse.Companion::from)
    }

    /**
     * Imports into the table named in the path. It returns the same response type as bulk import.
     */
    @PostMapping(
        value = ["{code}/import"],
        consumes = [MULTIPART_FORM_DATA_VALUE],
        produces = [APPLICATION_JSON_VALUE]
    )
    override fun importDecisionTableByCode(
        @PathVariable code: String,
        @RequestPart file: MultipartFile,
        @RequestParam(required = false) profileCode: String?
    ): ImportDecisionTablesResponse {
        logger.logRequest("code=$code file=${file.originalFilename} profileCode=$profileCode")
        // Only XLSX is accepted for a single-code import, while bulk import also allows ZIP.
        FileTypeMime.validate(FileTypeMime.XLSX, requireNotNull(file.contentType))
        return ImportDecisionTableByCodeCommand(file, code, profileCode)
            .let(decisionTableFacade::importDecisionTableByCode)
            .let(ImportDecisionTablesResponse.Companion::from)
    }

    /**
     * Restores the table to the state recorded by the given history event. The code and event id
     * come from the path.
     */
    @PostMapping(value = ["{code}/history/{eventId}/restore"], produces = [APPLICATION_JSON_VALUE])
    override fun restoreHistoricalDecisionTable(
        @PathVariable("code") code: String,
        @PathVariable("eventId") eventId: Int,
        @RequestParam("profileCode") profileCode: String?
    ): RestoreHistoricalDecisionTableResponse {
        logger.logRequest("code=$code eventId=$eventId")
        return RestoreHistoricalDecisionTableCommand(code, eventId, profileCode)
            .let(decisionTableFacade::restoreHistoricalDecisionTable)
            .let(RestoreHistoricalDecisionTableResponse.Companion::from)
    }

    /**
     * The source table's code comes from the path. The body builds the duplicate command with that
     * code and profileCode.
     */
    @PostMapping(value = ["{code}/duplicate"], consumes = [APPLICATION_JSON_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun duplicateDecisionTable(
        @PathVariable("code") code: String,
        @RequestBody request: DuplicateDecisionTableRequest,
        @RequestParam(required = false) profileCode: String?,
    ): DuplicateDecisionTableResponse {
        logger.logRequest("$request code=$code profileCode=$profileCode")
        return request.toCommand(code, profileCode)
            .let(decisionTableFacade::duplicateDecisionTable)
            .let(DuplicateDecisionTableResponse.Companion::from)
    }

    /**
     * The logger is kept in a private companion, so one instance is shared by all requests to this
     * controller.
     */
    private companion object {
        /**
         * The empty lambda lets KotlinLogging name the logger after the enclosing class.
         */
        private val logger = KotlinLogging.logger {}
    }
}
