/*
 * Outcome of role deletion as a status, with one shared SUCCESS instance.
 */
package io.oblevik.studio.app.role.dto

import io.oblevik.studio.app.common.Status

data class DeleteRoleResult(
    val status: Status
) {
    companion object {
        val SUCCESS = DeleteRoleResult(Status.SUCCESS)
    }
}
