/*
 * Declares the roles API contract that RoleController implements, with OpenAPI summaries and
 * validation rules. @Validated turns on method-level checks, @Valid cascades them into the request
 * bodies, and the constraints on path codes reject bad input before the handler runs.
 */
package io.oblevik.studio.app.role.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern
import org.springframework.core.io.Resource
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.multipart.MultipartFile

@Validated
@Tag(name = "Roles")
interface RoleRestApi {

    @Operation(summary = "Gets all roles list")
    fun getAll(): List<GetRoleResponse>

    @Operation(summary = "Imports roles and rights from excel file")
    fun import(file: MultipartFile): ImportRolesResponse

    @Operation(summary = "Exports roles and rights to excel file")
    fun export(): ResponseEntity<Resource>

    @Operation(summary = "Creates role")
    fun create(@Valid request: CreateRoleRequest): CreateRoleResponse

    /**
     * Only blankness is checked here. Unlike update, the characters of the code are not
     * restricted.
     */
    @Operation(summary = "Deletes role")
    fun delete(@NotBlank code: String): DeleteRoleResponse

    @Operation(summary = "Updates role")
    fun update(
        @Pattern(regexp = "[0-9A-Z_\\-.]+") code: String,
        @Valid request: UpdateRoleRequest
    ): UpdateRoleResponse
}
