/*
 * Exposes the tag REST endpoints under the tags path and hands each one to TagFacade. Every
 * handler first logs the request through RequestLogger. It then builds a query or command, either
 * directly or through the request's toCommand, calls the matching facade method and wraps the
 * result with the response type's from factory. Export sends the facade's bytes back as an XLSX
 * attachment, while import checks the upload's content type before anything reaches the facade.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.tag.dto.CreateTagCommand
import io.oblevik.studio.app.tag.dto.DeleteTagCommand
import io.oblevik.studio.app.tag.dto.ExportTagListCommand
import io.oblevik.studio.app.tag.dto.GetAvailableTagsQuery
import io.oblevik.studio.app.tag.dto.GetTagListQuery
import io.oblevik.studio.app.tag.dto.ImportTagListCommand
import io.oblevik.studio.app.tag.`in`.usecase.TagFacade
import io.oblevik.studio.app.utils.MvcUtils
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import org.springframework.core.io.Resource
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.DeleteMapping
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

@RestController
@RequestMapping("tags")
class TagController(private val tagsFacade: TagFacade) : TagRestApi {

    private companion object {
        private val logger = KotlinLogging.logger {}

        /**
         * Used before import: logs only the uploaded file's name, then requires an XLSX content
         * type. A missing content type makes requireNotNull throw IllegalArgumentException, so the
         * facade is never called.
         */
        private fun logAndValidate(file: MultipartFile) {
            RequestLogger.logRequest(logger, "file: filename=${file.originalFilename}")
            FileTypeMime.validate(FileTypeMime.XLSX, requireNotNull(file.contentType))
        }
    }

    @GetMapping(produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getTagList(@RequestParam(required = false, defaultValue = "false") checkUsages: Boolean): GetTagListResponse {
        RequestLogger.logRequest(logger)
        val query = GetTagListQuery(checkUsages)
        val tagList = tagsFacade.getTagList(query)
        return GetTagListResponse.from(tagList)
    }

    /**
     * The literal available segment serves GET, while the {name} paths serve only PUT and DELETE,
     * so these routes do not overlap.
     */
    @GetMapping(value = ["available"], produces = ["application/json"])
    override fun getAvailableTags(): GetAvailableTagsResponse {
        RequestLogger.logRequest(logger)
        val query = GetAvailableTagsQuery()
        val availableTags = tagsFacade.getAvailableTags(query)
        return GetAvailableTagsResponse.from(availableTags)
    }

    @PostMapping(
        value = ["set"],
        consumes = ["application/json"],
        produces = ["application/json"]
    )
    override fun setTags(
        @RequestBody request: SetTagsRequest,
        @RequestParam(required = false) profileCode: String?
    ): SetTagsResponse {
        RequestLogger.logRequest(logger, request)
        // profileCode may be null. toCommand adds the flow prefix to codes and turns a missing
        // setInAllVersions into false, so the raw request is passed here.
        val command = request.toCommand(profileCode)
        val result = tagsFacade.setTags(command)
        return SetTagsResponse.from(result)
    }

    @PostMapping(consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun createTag(@RequestBody request: CreateTagRequest): CreateTagResponse {
        RequestLogger.logRequest(logger, request)
        val command: CreateTagCommand = request.toCommand()

        val result = tagsFacade.createTag(command)
        return CreateTagResponse.from(result)
    }

    @PutMapping(
        value = ["{name}"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun updateTag(
        @PathVariable name: String,
        @RequestBody request: UpdateTagRequest
    ): UpdateTagResponse {
        RequestLogger.logRequest(logger, request)
        // The tag to update is named by the path segment, which is passed into toCommand.
        val command = request.toCommand(name)

        val result = tagsFacade.updateTag(command)
        return UpdateTagResponse.from(result)
    }

    @PostMapping(value = ["export"], produces = ["application/studio.octet-stream+json"])
    override fun exportTagList(): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger)
        val command = ExportTagListCommand()

        val result = tagsFacade.exportTagList(command)

        // withTimestamp builds the attachment name from the base name tags and the XLSX extension,
        // and the exported bytes are sent with status 200.
        return MvcUtils.byteArrayResource(
            ResponseEntity.ok(),
            FilenameAttachmentFormatter.withTimestamp("tags", FileExtension.XLSX),
            result.bytes
        )
    }

    @DeleteMapping(value = ["{name}"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun deleteTag(
        @RequestParam profileCode: String?,
        @PathVariable name: String
    ): DeleteTagResponse {
        // Logs the two parameters as a formatted string, since there is no request body object
        // here.
        RequestLogger.logRequest(logger, "profileCode=$profileCode name=$name")
        val command = DeleteTagCommand(profileCode, name)

        val result = tagsFacade.deleteTag(command)
        return DeleteTagResponse.from(result)
    }

    @PostMapping(
        value = ["import"],
        consumes = ["multipart/form-data"],
        produces = ["application/json"]
    )
    override fun importTagList(@RequestPart file: MultipartFile): ImportTagListResponse {
        logAndValidate(file)
        // The upload's input stream is handed over unread, and reading the workbook is left to the
        // facade.
        val command = ImportTagListCommand(file.inputStream)

        val result = tagsFacade.importTagList(command)
        return ImportTagListResponse.from(result)
    }
}
