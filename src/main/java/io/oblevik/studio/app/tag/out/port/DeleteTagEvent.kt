/*
 * Carries the tag name to delete and an optional profile code, copied unchanged from a delete
 * command.
 */
package io.oblevik.studio.app.tag.out.port

import io.oblevik.studio.app.tag.dto.DeleteTagCommand

class DeleteTagEvent(val profileCode: String?, val name: String) {
    companion object {
        fun from(command: DeleteTagCommand): DeleteTagEvent {
            return DeleteTagEvent(
                profileCode = command.profileCode,
                name = command.name
            )
        }
    }

}
