/*
 * Exposes only the status of a role creation result, built through the from factory.
 */
package io.oblevik.studio.app.role.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.role.dto.CreateRoleResult

data class CreateRoleResponse(
    val status: Status,
) {
    companion object {
        fun from(result: CreateRoleResult): CreateRoleResponse {
            return CreateRoleResponse(result.status)
        }
    }
}
