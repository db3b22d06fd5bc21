/*
 * Incoming role-creation data with Bean Validation constraints, turned field for field into the
 * application's create command.
 */
package io.oblevik.studio.app.role.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.role.dto.CreateRoleCommand
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants.CODE_PATTERN
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants.ROLE_CODE_MAX_LENGTH
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants.ROLE_DESCRIPTION_MAX_LENGTH
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

data class CreateRoleRequest(
    @field:Size(max = ROLE_CODE_MAX_LENGTH)
    @field:Pattern(regexp = CODE_PATTERN)
    val code: String,
    @field:Size(max = ROLE_DESCRIPTION_MAX_LENGTH)
    val description: String?,
    @field:EachNotBlank
    val grants: Set<String> = emptySet(),
) {
    /**
     * Copies the fields unchanged and runs no checks itself.
     */
    fun toCommand(): CreateRoleCommand {
        return CreateRoleCommand(code, description, grants)
    }
}
