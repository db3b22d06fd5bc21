/*
 * Holds the update body and turns it into an UpdateRoleCommand. Null code or description pass
 * their size and pattern checks, and a null code keeps the role's current code.
 */
package io.oblevik.studio.app.role.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.role.dto.UpdateRoleCommand
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants.ROLE_CODE_MAX_LENGTH
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants.ROLE_DESCRIPTION_MAX_LENGTH
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

data class UpdateRoleRequest(
    @field:Size(max = ROLE_CODE_MAX_LENGTH)
    @field:Pattern(regexp = "[0-9A-Z_\\-.]+")
    val code: String?,

    @field:Size(max = ROLE_DESCRIPTION_MAX_LENGTH)
    val description: String?,

    @field:EachNotBlank
    val grants: Set<String>
) {

    /**
     * With path "ADMIN" and a null code, the old and new codes are both "ADMIN". With code
     * "OWNER", the role is renamed to "OWNER".
     */
    fun toCommand(oldCode: String): UpdateRoleCommand {
        return UpdateRoleCommand(
            oldCode,
            code ?: oldCode,
            description,
            grants
        )
    }
}
