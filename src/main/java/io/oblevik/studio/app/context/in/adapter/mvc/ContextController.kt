/*
 * Exposes the context REST endpoints under context/types. Each endpoint turns an HTTP call into a
 * query or command, passes it to ContextFacade and maps the result into a response type. Every
 * handler first logs its inputs through logRequest and only then builds the DTO. The validation
 * constraints come from the ContextRestApi interface it implements, while the mapping annotations
 * here set the routes and content types. Import checks the upload's MIME type before any facade
 * call, and export sends the facade's bytes back as a file resource.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger.logRequest
import io.oblevik.studio.app.context.dto.ClearContextQuery
import io.oblevik.studio.app.context.dto.DeleteContextTypeCommand
import io.oblevik.studio.app.context.dto.ExportContextCommand
import io.oblevik.studio.app.context.dto.GetContextTypeListQuery
import io.oblevik.studio.app.context.dto.GetContextTypePathsQuery
import io.oblevik.studio.app.context.dto.ImportContextCommand
import io.oblevik.studio.app.context.usecases.ContextFacade
import io.oblevik.studio.app.utils.MvcUtils
import org.springframework.core.io.Resource
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.util.MimeTypeUtils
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
@RequestMapping("context/types")
class ContextController(
    private val contextFacade: ContextFacade
): ContextRestApi {

    private companion object {
        private val logger = KotlinLogging.logger { }
    }

    /**
     * GET on the bare prefix. Each facade result is converted one by one, so an empty facade list
     * gives an empty JSON array.
     */
    @GetMapping(produces = [MimeTypeUtils.APPLICATION_JSON_VALUE])
    override fun getContextTypeList(
        @RequestParam profileCode: String
    ): List<ContextTypeResponse> {
        logger.logRequest("profileCode=$profileCode")
        val query = GetContextTypeListQuery(profileCode)
        return contextFacade.getContextTypeList(query).map { ContextTypeResponse.from(it) }
    }

    @GetMapping(value = ["paths"], produces = [MimeTypeUtils.APPLICATION_JSON_VALUE])
    override fun getContextTypePaths(
        profileCode: String
    ): List<String> {
        logger.logRequest("profileCode=$profileCode")
        val query = GetContextTypePathsQuery(profileCode)
        return contextFacade.getContextTypePaths(query)
    }

    /**
     * The body supplies the type definition and the owning profile comes from the query string;
     * toCommand merges both.
     */
    @PostMapping(produces = [MimeTypeUtils.APPLICATION_JSON_VALUE])
    override fun createContextType(
        @RequestBody request: CreateContextTypeRequest,
        @RequestParam profileCode: String
    ): CreateContextTypeResponse {
        logger.logRequest("$request profileCode=$profileCode")
        val command = request.toCommand(profileCode)
        val result = contextFacade.createContextType(command)
        return CreateContextTypeResponse.from(result)
    }

    /**
     * The type to change is named in the path, not in the body, and toCommand receives it together
     * with profileCode.
     */
    @PutMapping(value = ["{name}"], produces = [MimeTypeUtils.APPLICATION_JSON_VALUE])
    override fun updateContextType(
        @PathVariable name: String,
        @RequestBody request: UpdateContextTypeRequest,
        @RequestParam profileCode: String
    ): UpdateContextTypeResponse {
        logger.logRequest("$request name=$name profileCode=$profileCode")
        val command = request.toCommand(name, profileCode)
        val result = contextFacade.updateContextType(command)
        return UpdateContextTypeResponse.from(result)
    }

    /**
     * DELETE on the bare prefix clears a profile's whole context, while DELETE with a name segment
     * removes only one type.
     */
    @DeleteMapping(produces = [MimeTypeUtils.APPLICATION_JSON_VALUE])
    override fun clearContext(
        @RequestParam profileCode: String
    ): ClearContextResponse {
        logger.logRequest("profileCode=$profileCode")
        val query = ClearContextQuery(profileCode)
        val result = contextFacade.clearContext(query)
        return ClearContextResponse.from(result)
    }

    @DeleteMapping(value = ["{name}"], produces = [MimeTypeUtils.APPLICATION_JSON_VALUE])
    override fun deleteContextType(
        @PathVariable name: String,
        @RequestParam profileCode: String
    ): DeleteContextTypeResponse {
        logger.logRequest("name=$name profileCode=$profileCode")
        val command = DeleteContextTypeCommand(name, profileCode)
        val result = contextFacade.deleteContextType(command)
        return DeleteContextTypeResponse.from(result)
    }

    @PostMapping(value = ["import"],
        consumes = [MediaType.MULTIPART_FORM_DATA_VALUE],
        produces = [MimeTypeUtils.APPLICATION_JSON_VALUE]
    )
    override fun importContext(
        @RequestPart file: MultipartFile,
        @RequestParam profileCode: String
    ): ImportContextResponse {
        logger.logRequest("file=${file.originalFilename} profileCode=$profileCode")
        // Rejects an upload whose declared content type does not match TXT before the facade runs.
        // requireNotNull throws IllegalArgumentException when the client sent no content type at
        // all.
        FileTypeMime.validate(FileTypeMime.TXT, requireNotNull(file.contentType))
        val command = ImportContextCommand(file, profileCode)
        val result = contextFacade.importContext(command)
        return ImportContextResponse.from(result)
    }

    /**
     * Because of this produces value, the route matches only requests whose Accept header allows
     * this media type or any type.
     */
    @PostMapping(value = ["export"],
        produces = ["application/studio.octet-stream+json"]
    )
    override fun exportContext(
        @RequestParam profileCode: String
    ): ResponseEntity<Resource> {
        logger.logRequest("profileCode=$profileCode")
        val command = ExportContextCommand(profileCode)
        val exportResult = contextFacade.exportContext(command)
        // Starts a 200 response builder. Inside with, byteArrayResource is used as an MvcUtils
        // extension and attaches the exported file name and bytes.
        val fileResponse = ResponseEntity.ok()
        return with(MvcUtils) {
            fileResponse.byteArrayResource(
                exportResult.fileName,
                exportResult.content
            )
        }
    }
}
