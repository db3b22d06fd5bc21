/*
 * Outcome of role creation as a status, with one shared SUCCESS instance.
 */
package io.oblevik.studio.app.role.dto

import io.oblevik.studio.app.common.Status

data class CreateRoleResult(
    val status: Status
) {
    companion object {
        val SUCCESS = CreateRoleResult(Status.SUCCESS)
    }
}
