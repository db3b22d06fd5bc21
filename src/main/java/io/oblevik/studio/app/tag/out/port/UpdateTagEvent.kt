/*
 * Carries a tag's current and new name, description and access flag from an update command to the
 * update port.
 */
package io.oblevik.studio.app.tag.out.port

import io.oblevik.studio.app.tag.dto.UpdateTagCommand

class UpdateTagEvent(val name: String, val newName: String, val description: String?, val accessControl: Boolean) {
    /**
     * Compares ignoring case, so renaming "Foo" to "foo" counts as unchanged.
     */
    fun nameChanged() = !name.equals(newName, true)
    companion object {
        fun from(command: UpdateTagCommand): UpdateTagEvent {
            return UpdateTagEvent(
                name = command.name,
                newName = command.newName,
                description = command.description,
                accessControl = command.accessControl
            )
        }
    }
}
