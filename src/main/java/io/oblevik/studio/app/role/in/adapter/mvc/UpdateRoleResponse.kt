/*
 * Returns only the update status to the client, copied by from from the facade's UpdateRoleResult.
 */
package io.oblevik.studio.app.role.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.role.dto.UpdateRoleResult

data class UpdateRoleResponse(
    val status: Status
) {

    companion object {

        fun from(result: UpdateRoleResult): UpdateRoleResponse {
            return UpdateRoleResponse(
                status = result.status
            )
        }
    }
}
