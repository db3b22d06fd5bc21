/*
 * Outcome of a role update as a status, with one shared SUCCESS instance.
 */
package io.oblevik.studio.app.role.dto

import io.oblevik.studio.app.common.Status

data class UpdateRoleResult(
    val status: Status
) {
    companion object {
        val SUCCESS = UpdateRoleResult(Status.SUCCESS)
    }
}
