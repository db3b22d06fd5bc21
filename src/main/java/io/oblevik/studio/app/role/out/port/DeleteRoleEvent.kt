/*
 * Identifies a role to delete by its code alone.
 */
package io.oblevik.studio.app.role.out.port

import io.oblevik.studio.app.role.dto.DeleteRoleCommand

data class DeleteRoleEvent(
    val code: String,
) {
    companion object {
        /**
         * Copies only the command's code into the event.
         */
        fun from(input: DeleteRoleCommand) = DeleteRoleEvent(input.code)
    }
}
