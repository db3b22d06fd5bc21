/*
 * Carries a new tag's name, optional description and access-control flag from a create command to
 * the create port.
 */
package io.oblevik.studio.app.tag.out.port

import io.oblevik.studio.app.tag.dto.CreateTagCommand

class CreateTagEvent(val name: String, val description: String?, val accessControl: Boolean) {

    companion object {
        /**
         * Copies the three command fields unchanged, with no validation.
         */
        fun from(command: CreateTagCommand): CreateTagEvent {
            return CreateTagEvent(
                name = command.name,
                description = command.description,
                accessControl = command.accessControl
            )
        }
    }
}
