/*
 * Wraps a delete command as the event for DeleteContextTypePort, copying the type name and profile
 * code unchanged.
 */
package io.oblevik.studio.app.context.out.port

import io.oblevik.studio.app.context.dto.DeleteContextTypeCommand

class DeleteContextTypeEvent(
    val typeName: String,
    val profileCode: String,
) {
    companion object {

        fun from(command: DeleteContextTypeCommand): DeleteContextTypeEvent {
            return DeleteContextTypeEvent(command.typeName, command.profileCode)
        }
    }
}
