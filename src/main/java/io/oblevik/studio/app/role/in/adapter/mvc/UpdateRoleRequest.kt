package io.oblevik.studio.app.role.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.role.dto.UpdateRoleCommand
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

data class UpdateRoleRequest(
    @field:Size(max = 100)
    @field:Pattern(regexp = "[0-9A-Z_\\-.]+")
    val code: String?,

    @field:Size(max = 255)
    val description: String?,

    @field:EachNotBlank
    val grants: Set<String>
) {

    /**
     * A null code keeps the existing one, so omitting it updates without renaming.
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
