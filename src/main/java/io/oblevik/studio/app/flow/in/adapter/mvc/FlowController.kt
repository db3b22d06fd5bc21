/*
 * Exposes flow management over HTTP under the flows path, covering reading, listing, creating,
 * updating, deleting, renaming, version history, export, import and a domain-action check. Every
 * handler follows the same order: it logs the incoming values through logRequest, turns the path,
 * query and body values into a query or command object, hands it to the single FlowFacade, and
 * maps the result into a response type. Reads and history operations pass the path code through
 * FlowPrefix.withPrefix before building the query, while update and rename hand the raw code to
 * the request's toCommand. The controller holds no state of its own beyond the facade and a
 * logger.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger.logRequest
import io.oblevik.studio.app.flow.dto.ExportFlowsResult
import io.oblevik.studio.app.flow.dto.ExportHistoricalFlowCommand
import io.oblevik.studio.app.flow.dto.ExportHistoricalFlowResult
import io.oblevik.studio.app.flow.dto.GetFlowHistoryQuery
import io.oblevik.studio.app.flow.dto.GetFlowQuery
import io.oblevik.studio.app.flow.dto.GetFlowsQuery
import io.oblevik.studio.app.flow.dto.GetHistoricalFlowQuery
import io.oblevik.studio.app.flow.dto.ImportFlowsCommand
import io.oblevik.studio.app.flow.dto.ImportFlowsResult
import io.oblevik.studio.app.flow.dto.RestoreHistoricalFlowCommand
import io.oblevik.studio.app.flow.usecase.FlowFacade
import io.oblevik.studio.app.utils.MvcUtils.byteArrayResource
import org.springdoc.core.annotations.ParameterObject
import org.springframework.core.io.Resource
import org.springframework.data.domain.Pageable
import org.springframework.data.web.PageableDefault
import org.springframework.http.MediaType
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
 * Routes are relative to the flows base path, and the class fulfils the FlowRestApi contract, so
 * handler signatures must stay in step with that interface.
 */
@RestController
@RequestMapping("flows")
class FlowController(
    private val flowFacade: FlowFacade,
) : FlowRestApi {
    /**
     * The empty lambda lets KotlinLogging take the logger name from the enclosing class.
     */
    private val logger = KotlinLogging.logger {}

    /**
     * The head parameter is a non-null Boolean with no default, so a request without it is
     * rejected before this method runs. Nullable parameters such as regionCode and versionNumber
     * may be left out and arrive as null.
     */
    @GetMapping(value = ["{code}"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getFlow(
        @PathVariable("code") code: String,
        @RequestParam(required = false) profileCode: String?,
        @RequestParam head: Boolean,
        @RequestParam regionCode: String?,
        @RequestParam versionNumber: String?,
    ): GetFlowResponse {
        logger.logRequest("code=$code profileCode=$profileCode head=$head regionCode=$regionCode versionNumber=$versionNumber")
        // Only the code gets FlowPrefix.withPrefix; the other four values go into the query as
        // received.
        val query = GetFlowQuery(FlowPrefix.withPrefix(code), profileCode, head, regionCode, versionNumber)
        val flow = flowFacade.getFlow(query)
        return GetFlowResponse.from(flow)
    }

    /**
     * When the client sends no paging parameters, the defaults ask for page 0 with a size of
     * Int.MAX_VALUE, so an unpaged call requests every matching flow in one page. The filter
     * parameters are bound from the query string into GetFlowsRequestFilters and converted with
     * toQueryFilters.
     */
    @GetMapping(produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getFlows(
        @RequestParam profileCode: String?,
        @PageableDefault(value = Int.MAX_VALUE, size = Int.MAX_VALUE, page = 0) @ParameterObject pageable: Pageable,
        @ParameterObject filters: GetFlowsRequestFilters,
    ): GetFlowsResponse {
        logger.logRequest("profileCode=$profileCode pageable=$pageable filters=$filters")
        val query = GetFlowsQuery(profileCode, pageable, filters.toQueryFilters())
        val flows = flowFacade.getFlows(query)
        return GetFlowsResponse.from(flows)
    }

    @PostMapping(consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun createFlow(
        @RequestBody request: CreateFlowRequest,
        @RequestParam(required = false) profileCode: String?,
    ): CreateFlowResponse {
        logger.logRequest("$request profileCode=$profileCode")
        // The optional profileCode is not in the JSON body; it is merged into the command here.
        val command = request.toCommand(profileCode)
        val result = flowFacade.createFlow(command)
        return CreateFlowResponse.from(result)
    }

    @PutMapping(value = ["{code}"], consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun updateFlow(
        @PathVariable code: String,
        @RequestBody request: UpdateFlowRequest,
        @RequestParam(required = false) profileCode: String?,
    ): UpdateFlowResponse {
        logger.logRequest("$request code=$code profileCode=$profileCode")
        // The path code is passed unchanged, with no FlowPrefix call, alongside the body and
        // profile.
        val command = request.toCommand(code, profileCode)
        val result = flowFacade.updateFlow(command)
        return UpdateFlowResponse.from(result)
    }

    /**
     * Deletion is a POST to a delete sub-path with a JSON body rather than an HTTP DELETE, so a
     * list of targets can be carried in the request body.
     */
    @PostMapping(value = ["delete"], consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun deleteFlows(
        @RequestBody request: DeleteFlowsRequest,
        @RequestParam(required = false) profileCode: String?,
    ): DeleteFlowsResponse {
        logger.logRequest("$request profileCode=$profileCode")
        val command = request.toCommand(profileCode)
        val result = flowFacade.deleteFlows(command)
        return DeleteFlowsResponse.from(result)
    }

    @PostMapping(value = ["{oldCode}/rename"], consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun renameFlow(
        @PathVariable("oldCode") oldCode: String,
        @RequestBody request: RenameFlowRequest,
        @RequestParam(required = false) profileCode: String?,
    ): RenameFlowResponse {

        // Only the body is logged here, so oldCode and profileCode do not appear in this log line.
        logger.logRequest(request)

        // The old code comes from the path and the new name from the body, and both are combined
        // with the profile into one command.
        val command = request.toCommand(oldCode, profileCode)
        val result = flowFacade.renameFlow(command)

        return RenameFlowResponse.from(result)
    }

    @GetMapping(value = ["{code}/history"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getFlowHistory(
        @PathVariable("code") code: String,
        @RequestParam(required = false) profileCode: String?,
    ): List<GetFlowHistoryResponse> {
        logger.logRequest("code=$code profileCode=$profileCode")
        val query = GetFlowHistoryQuery(FlowPrefix.withPrefix(code), profileCode)
        // Each history entry from the facade is mapped one to one, so an empty history gives an
        // empty JSON array.
        return flowFacade.getFlowHistory(query).map { GetFlowHistoryResponse.from(it) }
    }

    @GetMapping(value = ["{code}/history/{eventId}"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getHistoricalFlow(
        @PathVariable("code") code: String,
        @PathVariable("eventId") eventId: Int,
        @RequestParam(required = false) profileCode: String?,
    ): GetHistoricalFlowResponse {
        logger.logRequest("code=$code eventId=$eventId profileCode=$profileCode")
        val query = GetHistoricalFlowQuery(FlowPrefix.withPrefix(code), eventId, profileCode)
        val historicalFlow = flowFacade.getHistoricalFlow(query)
        return GetHistoricalFlowResponse.from(historicalFlow)
    }

    /**
     * The profileCode parameter is named without required=false, but Spring treats it as optional
     * because its Kotlin type is nullable.
     */
    @PostMapping(value = ["{code}/history/{eventId}/restore"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun restoreHistoricalFlow(
        @PathVariable("code") code: String,
        @PathVariable("eventId") eventId: Int,
        @RequestParam("profileCode") profileCode: String?,
    ): RestoreHistoricalFlowResponse {
        logger.logRequest("code=$code eventId=$eventId profileCode=$profileCode")
        // The eventId selects which recorded version of the prefixed flow the facade restores.
        val command = RestoreHistoricalFlowCommand(FlowPrefix.withPrefix(code), eventId, profileCode)
        val result = flowFacade.restoreHistoricalFlow(command)
        return RestoreHistoricalFlowResponse.from(result)
    }

    /**
     * The response is a file download with a custom media type rather than JSON. The path
     * variables are declared in the order eventId then code, which only matters for positional
     * callers, since Spring binds them by name.
     */
    @PostMapping(value = ["{code}/history/{eventId}/export"], produces = ["application/studio.octet-stream+json"])
    override fun exportHistoricalFlow(
        @PathVariable eventId: Int,
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
    ): ResponseEntity<Resource> {

        logger.logRequest("eventId=$eventId code=$code profileCode=$profileCode")

        val command = ExportHistoricalFlowCommand(eventId, FlowPrefix.withPrefix(code), profileCode)
        val result: ExportHistoricalFlowResult = flowFacade.exportHistoricalFlow(command)

        // byteArrayResource builds the 200 response from the file name and bytes that the facade
        // produced.
        return byteArrayResource(ResponseEntity.ok(), result.fileName, result.content)
    }

    @PostMapping(value = ["export"], consumes = [MediaType.APPLICATION_JSON_VALUE], produces = ["application/studio.octet-stream+json"])
    override fun exportFlows(
        @RequestBody request: ExportFlowsRequest,
        @RequestParam profileCode: String?,
    ): ResponseEntity<Resource> {

        logger.logRequest(request)

        val command = request.toCommand(profileCode)
        // The body lists which flows to export, and the facade returns a single named file
        // containing them.
        val result: ExportFlowsResult = flowFacade.exportFlows(command)

        return byteArrayResource(ResponseEntity.ok(), result.fileName, result.content)
    }

    /**
     * The upload arrives as a multipart form whose part must be named file to bind to the
     * parameter.
     */
    @PostMapping(value = ["import"], consumes = [MediaType.MULTIPART_FORM_DATA_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun importFlows(
        @RequestPart file: MultipartFile,
        @RequestParam profileCode: String?,
    ): ImportFlowsResponse {
        logger.logRequest("filename=${file.originalFilename}")

        // requireNotNull throws IllegalArgumentException when the part carries no content type.
        // The ZIP check on the next line runs before the facade sees the file, so a wrong type
        // stops the import with no work done.
        val contentType = requireNotNull(file.contentType)
        FileTypeMime.validate(FileTypeMime.ZIP, contentType)

        // The MultipartFile itself goes into the command, so reading and unpacking its content are
        // left to the facade.
        val command = ImportFlowsCommand(file, profileCode)
        val result: ImportFlowsResult = flowFacade.importFlows(command)

        return ImportFlowsResponse.from(result)
    }

    @PostMapping(
        value = ["domain-actions/check"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * This is a read-only check exposed as a POST so that the set of flows to inspect can be sent
     * in a JSON body. It builds a query rather than a command.
     */
    override fun checkFlowsHaveDomainActions(
        @RequestBody request: CheckFlowsHaveDomainActionsRequest,
        @RequestParam(required = false) profileCode: String?,
    ): CheckFlowsHaveDomainActionsResponse {
        logger.logRequest("$request profileCode=$profileCode")

        val query = request.toQuery(profileCode)
        val result = flowFacade.checkFlowsHaveDomainActions(query)

        return CheckFlowsHaveDomainActionsResponse.from(result)
    }
}
