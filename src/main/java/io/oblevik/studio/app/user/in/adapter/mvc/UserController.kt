/*
 * Exposes user administration over HTTP under the users path. Each handler logs the request,
 * builds a query or command from the path values and the body, hands it to UserFacade and maps the
 * result into a response type. Handlers that change a login, reduce roles, change a password or
 * delete a user then call TokenBarrierCache so that tokens issued earlier stop working. These
 * calls run only after the facade returns, so a failing facade call leaves tokens untouched.
 * Export and import exchange an XLSX workbook instead of JSON.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger.logRequest
import io.oblevik.studio.app.security.TokenBarrierCache
import io.oblevik.studio.app.user.dto.DeleteUserCommand
import io.oblevik.studio.app.user.dto.ExportUsersCommand
import io.oblevik.studio.app.user.dto.ExportUsersResult
import io.oblevik.studio.app.user.dto.GetUserListQuery
import io.oblevik.studio.app.user.dto.GetUserLoginHistoryQuery
import io.oblevik.studio.app.user.dto.GetUserQuery
import io.oblevik.studio.app.user.dto.ImportUsersCommand
import io.oblevik.studio.app.user.usecase.UserFacade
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
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

/**
 * Implements UserRestApi, which holds the operation docs and validation constraints, while the
 * request mappings are declared here.
 */
@RestController
@RequestMapping("users")
internal class UserController(
    private val userFacade: UserFacade,
    private val tokenBarrierCache: TokenBarrierCache,
) : UserRestApi {

    @GetMapping("{userLogin}", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun get(
        @PathVariable userLogin: String,
    ): GetUserResponse {
        logger.logRequest("userLogin=$userLogin")
        val query = GetUserQuery(userLogin)
        return userFacade.get(query)
            .let { GetUserResponse.from(it) }
    }

    @GetMapping(produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getAll(): List<GetUserListResponse> {
        logger.logRequest()
        val query = GetUserListQuery()
        return userFacade.getAll(query)
            .let { GetUserListResponse.from(it) }
    }

    @PostMapping(consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun create(
        @RequestBody request: CreateUserRequest,
    ): CreateUserResponse {
        // Logs only login, email, roles and initial password status, not the whole request body
        // the way update does.
        logCreateUserRequest(request)
        return request.toCommand()
            .let { userFacade.create(it) }
            .let { CreateUserResponse.from(it) }
    }

    @PutMapping("{userLogin}", consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun update(
        @PathVariable userLogin: String,
        @RequestBody request: UpdateUserRequest,
    ): UpdateUserResponse {
        logger.logRequest(request)
        // The path holds the login before the update and request.userLogin the one after it. Both
        // go to invalidateTokens, which runs only once userFacade.update has returned and before
        // the response is built.
        return request.toCommand(userLogin)
            .let { userFacade.update(it) }
            .also { invalidateTokens(it.reducedRoles, userLogin, request.userLogin) }
            .let { UpdateUserResponse.from(it) }
    }

    @DeleteMapping("{userLogin}", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun delete(
        @PathVariable userLogin: String,
    ): DeleteUserResponse {
        logger.logRequest("userLogin=$userLogin")
        return DeleteUserCommand(userLogin)
            .let { userFacade.delete(it) }
            .let { DeleteUserResponse.from(it) }
            .also { tokenBarrierCache.invalidateAllTokens(userLogin) }
    }

    @PostMapping("export", produces = ["application/studio.octet-stream+json"])
    override fun export(): ResponseEntity<Resource> {
        logger.logRequest()
        // The facade returns the finished workbook as bytes in result.content.
        val result: ExportUsersResult = ExportUsersCommand().let { userFacade.export(it) }
        val builder = ResponseEntity.ok()
        val fileName = FilenameAttachmentFormatter.withTimestamp("users", FileExtension.XLSX)

        // with(MvcUtils) brings its byteArrayResource extension into scope so it can be called on
        // the ok() builder with the timestamped users file name.
        return with(MvcUtils) {
            builder.byteArrayResource(fileName, result.content)
        }
    }

    @PostMapping("{userLogin}/change-password", consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun changeUserPassword(
        @PathVariable userLogin: String,
        @RequestBody request: ChangeUserPasswordRequest,
    ): UpdatePasswordResponse {
        // Only the login is logged; the request body is left out.
        logger.logRequest(userLogin)
        return request.toCommand(userLogin)
            .let { userFacade.changeUserPassword(it) }
            .let { UpdatePasswordResponse.from(it) }
            .also { tokenBarrierCache.invalidateAllTokens(userLogin) }
    }

    @GetMapping("{userLogin}/login-history", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getUserLoginHistory(@PathVariable userLogin: String): GetUserLoginHistoryResponse {
        logger.logRequest("userLogin=$userLogin")
        return GetUserLoginHistoryQuery(userLogin)
            .let { userFacade.getUserLoginHistory(it) }
            .let { GetUserLoginHistoryResponse.from(it) }
    }

    @PostMapping("import", consumes = [MediaType.MULTIPART_FORM_DATA_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun import(
        @RequestParam("file") file: MultipartFile,
    ): ImportUsersResponse {
        logger.logRequest("filename=${file.originalFilename}")
        // Runs before the input stream is opened, so an upload with the wrong content type is
        // rejected without reading it.
        validate(file)

        val command = ImportUsersCommand(file.inputStream)
        // Only the import status reaches the client.
        return userFacade.import(command).let {
            ImportUsersResponse(
                status = it.status,
            )
        }
    }

    private fun validate(file: MultipartFile) {
        // requireNotNull throws IllegalArgumentException when the upload carries no content type,
        // before FileTypeMime compares it with XLSX.
        FileTypeMime.validate(FileTypeMime.XLSX, requireNotNull(file.contentType))
    }

    // A changed login or reduced roles must stop the user's existing tokens from being accepted
    private fun invalidateTokens(
        reduceRoles: Boolean,
        oldLogin: String,
        newLogin: String,
    ) {
        // Example: renaming anna to anna2 invalidates all tokens for anna2 and only the access
        // tokens for anna. Keeping anna with reduceRoles true invalidates all of anna's tokens.
        // Keeping anna with no role reduction does nothing. The rename branch ignores reduceRoles,
        // since it already invalidates every token for the new login.
        if (oldLogin != newLogin) {
            tokenBarrierCache.invalidateAllTokens(newLogin)
            tokenBarrierCache.invalidateOnlyAccessTokens(oldLogin)
        } else if (reduceRoles) {
            tokenBarrierCache.invalidateAllTokens(newLogin);
        }
    }

    private fun logCreateUserRequest(request: CreateUserRequest) {
        logger.logRequest(
            "login=${request.userLogin}, " +
                    "email=${request.email}, " +
                    "roles=${request.roles}, " +
                    "initialPasswordStatus=${request.initialPasswordStatus}",
        )
    }

    private companion object {
        /**
         * Shared by all handlers; logRequest is called on it as an extension from RequestLogger.
         */
        private val logger = KotlinLogging.logger {}
    }
}
