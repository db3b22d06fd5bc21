/*
 * Serves the HTTP endpoints for one decision table's matrix, which the code path segment selects:
 * search, historical search, CSV import, export, historical export and bulk update. Each handler
 * works in the same order. It logs the raw request parameters through RequestLogger, maps them
 * into a use-case query or command, calls MatrixFacade, and wraps the returned result in a
 * response DTO. The controller keeps no state of its own, and all matrix work happens behind the
 * facade. Every endpoint takes an optional profile code and passes it on unchanged.
 */
package io.oblevik.studio.app.matrix.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.matrix.MatrixFacade
import io.oblevik.studio.app.matrix.dto.ExportHistoricalMatrixCommand
import io.oblevik.studio.app.matrix.dto.ExportMatrixCommand
import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixCommand
import io.oblevik.studio.app.matrix.dto.SearchHistoricalMatrixQuery
import io.oblevik.studio.app.matrix.dto.SearchMatrixQuery
import io.oblevik.studio.app.utils.MvcUtils
import org.springdoc.core.annotations.ParameterObject
import org.springframework.core.io.Resource
import org.springframework.data.domain.Pageable
import org.springframework.data.web.PageableDefault
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RequestPart
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

@RestController
@RequestMapping("decision-tables/{code}/matrix")
class MatrixController(
    private val matrixFacade: MatrixFacade
) : MatrixRestApi {

    /**
     * Holds the shared logger and the delimiter that export requests fall back to when they omit
     * one.
     */
    private companion object {
        private val logger = KotlinLogging.logger {}
        private const val DEFAULT_DELIMITER = "|"
    }

    /**
     * Returns one page of current matrix rows. With no page or size parameters, the defaults ask
     * for page 0 with Int.MAX_VALUE rows, so the caller gets the whole matrix in one page. head is
     * a required Boolean, and onlySessionChanged is false when absent.
     */
    @PostMapping(value = ["search"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun searchMatrix(
        @ParameterObject
        @PageableDefault(value = Int.MAX_VALUE, page = 0, size = Int.MAX_VALUE)
        pageable: Pageable,
        @PathVariable("code") decisionTableCode: String,
        @RequestParam(required = false) profileCode: String?,
        @RequestBody request: SearchMatrixRequest,
        @RequestParam head: Boolean,
        @RequestParam regionCode: String?,
        @RequestParam versionNumber: String?,
        @RequestParam(required = false, defaultValue = "false") onlySessionChanged: Boolean
    ): SearchMatrixResponse {
        // Logging comes before any mapping, so the parameters are recorded even if mapping or the
        // facade call fails.
        RequestLogger.logRequest(
            logger,
            "$request code=$decisionTableCode profileCode=$profileCode pageable=$pageable head=$head regionCode=$regionCode versionNumber=$versionNumber onlySessionChanged=$onlySessionChanged"
        )
        // The argument order must match the parameter list of SearchMatrixQuery.from. Several of
        // these are strings, so a swap would still compile.
        val query = SearchMatrixQuery.from(
            request,
            decisionTableCode,
            profileCode,
            pageable,
            head,
            regionCode,
            versionNumber,
            onlySessionChanged
        )
        val result = matrixFacade.searchMatrix(query)
        return SearchMatrixResponse.from(result)
    }

    /**
     * Accepts a multipart upload with the CSV in the part named file. Unlike the export endpoints,
     * delimiter is required here and has no default.
     */
    @PostMapping(value = ["import"], consumes = [MediaType.MULTIPART_FORM_DATA_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun importCsvMatrix(
        @PathVariable("code") code: String,
        @RequestPart("file") file: MultipartFile,
        @RequestParam("delimiter") delimiter: String,
        @RequestParam(name = "profileCode", required = false) profileCode: String?
    ): ImportCsvMatrixResponse {
        RequestLogger.logRequest(logger, "code=$code file=${file.originalFilename} delimiter=$delimiter profileCode=$profileCode")
        // Rejects the upload before any parsing if its declared content type is not CSV.
        // requireNotNull throws IllegalArgumentException if the part has no content type.
        FileTypeMime.validate(FileTypeMime.CSV, requireNotNull(file.contentType))
        val command = ImportCsvMatrixCommand(code, delimiter, profileCode, file)
        val result = matrixFacade.importCsvMatrix(command)
        return ImportCsvMatrixResponse.from(result)
    }

    /**
     * Returns the current matrix as a downloadable file under a custom octet-stream media type.
     * The facade supplies both the file name and the bytes.
     */
    @PostMapping(value = ["export"], produces = ["application/studio.octet-stream+json"])
    override fun exportMatrix(
        @PathVariable("code") decisionTableCode: String,
        @RequestParam delimiter: String?,
        @RequestParam(required = false) profileCode: String?
    ): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger, "decisionTableCode=$decisionTableCode delimiter=$delimiter profileCode=$profileCode")
        val export = matrixFacade.exportMatrix(
            ExportMatrixCommand(
                decisionTableCode,
                delimiter ?: DEFAULT_DELIMITER,
                profileCode
            )
        )
        return MvcUtils.byteArrayResource(ResponseEntity.ok(), export.fileName, export.content)
    }

    /**
     * Works like exportMatrix, but for the matrix state recorded by history event eventId, with
     * the same pipe fallback for the delimiter.
     */
    @PostMapping(value = ["history/{eventId}/export"], produces = ["application/studio.octet-stream+json"])
    override fun exportHistoricalMatrix(
        @PathVariable("code") code: String,
        @PathVariable("eventId") eventId: Int,
        @RequestParam delimiter: String?,
        @RequestParam(required = false) profileCode: String?
    ): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger, "decisionTableCode=$code eventId=$eventId delimiter=$delimiter profileCode=$profileCode")
        val export = matrixFacade.exportHistoricalMatrix(
            ExportHistoricalMatrixCommand(
                code,
                eventId,
                delimiter ?: DEFAULT_DELIMITER,
                profileCode
            )
        )
        return MvcUtils.byteArrayResource(ResponseEntity.ok(), export.fileName, export.content)
    }

    /**
     * Bulk update is a PUT on the base matrix path itself, with no extra segment.
     */
    @PutMapping(
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun updateMatrix(
        @PathVariable("code") decisionTableCode: String,
        @RequestParam(required = false) profileCode: String?,
        @RequestBody request: UpdateMatrixRequest
    ): UpdateMatrixResponse {
        RequestLogger.logRequest(logger, "$request code=$decisionTableCode profileCode=$profileCode")
        // toCommand takes profileCode before the table code. Both are strings, so swapping them
        // would still compile.
        val command = request.toCommand(profileCode, decisionTableCode)
        val result = matrixFacade.updateMatrix(command)
        return UpdateMatrixResponse.from(result)
    }

    /**
     * Searches the matrix as it stood at history event eventId. Only queryValues from the body
     * reach the query, and paging defaults to a single page with every row. code binds to the
     * {code} segment by its parameter name, so renaming it breaks the binding.
     */
    @PostMapping(value = ["history/{eventId}/search"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun searchHistoricalMatrix(
        @PathVariable code: String,
        @PathVariable eventId: Int,
        @RequestBody request: SearchHistoricalMatrixRequest,
        @ParameterObject
        @PageableDefault(value = Int.MAX_VALUE, page = 0, size = Int.MAX_VALUE)
        pageable: Pageable,
        @RequestParam(required = false) profileCode: String?
    ): SearchHistoricalMatrixResponse {
        RequestLogger.logRequest(logger, "$request code=$code eventId=$eventId pageable=$pageable profileCode=$profileCode")
        val result = matrixFacade.searchHistoricalMatrix(
            SearchHistoricalMatrixQuery(
                code,
                eventId,
                request.queryValues,
                pageable,
                profileCode
            )
        )
        return SearchHistoricalMatrixResponse.from(result)
    }

}
