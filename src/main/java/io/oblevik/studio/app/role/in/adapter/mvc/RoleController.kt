/*
 * Exposes the role endpoints under "roles" and forwards each one to RoleFacade. Every handler logs
 * the request first, then builds a command or query from path, body or upload data, calls the
 * facade and maps the result into a response object. The input constraints come from RoleRestApi,
 * which this class implements, so they apply before a handler body runs. Import accepts only an
 * XLSX upload, and export returns the facade's bytes as a file download. The controller holds no
 * state beyond the facade and the logger.
 */
package io.oblevik.studio.app.role.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.role.dto.DeleteRoleCommand
import io.oblevik.studio.app.role.dto.GetRoleListQuery
import io.oblevik.studio.app.role.`in`.adapter.dto.ExportRolesCommand
import io.oblevik.studio.app.role.`in`.adapter.dto.ImportRolesCommand
import io.oblevik.studio.app.role.usecases.RoleFacade
import io.oblevik.studio.app.utils.MvcUtils
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import org.springframework.core.io.Resource
import org.springframework.http.MediaType.APPLICATION_JSON_VALUE
import org.springframework.http.MediaType.MULTIPART_FORM_DATA_VALUE
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestPart
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

@RestController
@RequestMapping("roles")
class RoleController(val roleFacade: RoleFacade) : RoleRestApi {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    /**
     * The query is built with no arguments, and the facade's result list is mapped into response
     * items.
     */
    @GetMapping(produces = [APPLICATION_JSON_VALUE])
    override fun getAll(): List<GetRoleResponse> {
        RequestLogger.logRequest(logger)

        val query = GetRoleListQuery()
        val all = roleFacade.getAll(query)
        return GetRoleResponse.from(all)
    }

    @PostMapping("import", consumes = [MULTIPART_FORM_DATA_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun import(@RequestPart file: MultipartFile): ImportRolesResponse {
        RequestLogger.logRequest(logger, "file=${file.originalFilename}")

        // The check runs before the stream is read. A missing Content-Type makes requireNotNull
        // throw IllegalArgumentException, so the upload never reaches the facade.
        val mime = FileTypeMime.XLSX
        FileTypeMime.validate(mime, requireNotNull(file.contentType))

        // The facade reads the workbook straight from the upload's input stream.
        val command = ImportRolesCommand(file.inputStream)
        val result = roleFacade.importRoles(command)

        return ImportRolesResponse.from(result)
    }

    /**
     * Export uses POST and a custom produces type, so Spring will not route a request here if its
     * Accept header rules that type out.
     */
    @PostMapping("export", produces = ["application/studio.octet-stream+json"])
    override fun export(): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger)

        val command = ExportRolesCommand()
        val result = roleFacade.exportRoles(command)

        // The response is 200 with the raw bytes, and its filename is built from "roles", a
        // timestamp and the XLSX extension.
        return MvcUtils.byteArrayResource(
            ResponseEntity.ok(),
            FilenameAttachmentFormatter.withTimestamp("roles", FileExtension.XLSX),
            result.bytes
        )
    }

    @PostMapping(consumes = [APPLICATION_JSON_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun create(@RequestBody request: CreateRoleRequest): CreateRoleResponse {
        RequestLogger.logRequest(logger, request)

        val command = request.toCommand()
        val result = roleFacade.create(command)

        return CreateRoleResponse.from(result)
    }

    /**
     * The path code becomes the whole delete command. RoleRestApi checks only that the code is not
     * blank.
     */
    @DeleteMapping("{code}", produces = [APPLICATION_JSON_VALUE])
    override fun delete(@PathVariable code: String): DeleteRoleResponse {
        RequestLogger.logRequest(logger, "code=$code")

        val command = DeleteRoleCommand(code)
        val result = roleFacade.delete(command)

        return DeleteRoleResponse.from(result)
    }

    @PutMapping("{code}", consumes = [APPLICATION_JSON_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun update(
        @PathVariable code: String,
        @RequestBody request: UpdateRoleRequest
    ): UpdateRoleResponse {
        // Only the body is logged here. The path code is not written to the log.
        RequestLogger.logRequest(logger, request)

        // The path code is the role's current code, and the body may carry a new code to rename it
        // to.
        val command = request.toCommand(code)
        val result = roleFacade.update(command)

        return UpdateRoleResponse.from(result)
    }
}
