/*
 * Declares the user endpoints with their operation summaries and bean validation constraints, and
 * UserController implements them and adds the HTTP mappings. @Validated makes Spring check the
 * @NotBlank parameters and @Valid request bodies when the controller methods are called. A blank
 * login or an invalid body is therefore rejected before the handler body runs.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.core.io.Resource
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.multipart.MultipartFile

@Validated
@Tag(name = "Users")
internal interface UserRestApi {

    @Operation(summary = "Returns user by user login")
    fun get(@NotBlank userLogin: String): GetUserResponse

    @Operation(summary = "Returns list of users")
    fun getAll(): List<GetUserListResponse>

    @Operation(summary = "Creates user")
    fun create(@Valid request: CreateUserRequest): CreateUserResponse

    @Operation(summary = "Updates user")
    fun update(@PathVariable userLogin: String, @Valid request: UpdateUserRequest): UpdateUserResponse

    @Operation(summary = "Deletes user")
    fun delete(@NotBlank userLogin: String): DeleteUserResponse

    @Operation(summary = "Exports users as XLSX file")
    fun export(): ResponseEntity<Resource>

    @Operation(summary = "Updates user password")
    fun changeUserPassword(
        @NotBlank userLogin: String,
        @Valid request: ChangeUserPasswordRequest,
    ): UpdatePasswordResponse

    @Operation(summary = "Returns user history")
    fun getUserLoginHistory(@NotBlank userLogin: String): GetUserLoginHistoryResponse

    /**
     * The file carries no constraint here; the controller checks its content type itself.
     */
    @Operation(summary = "Imports users from xlsx")
    fun import(file: MultipartFile): ImportUsersResponse
}
