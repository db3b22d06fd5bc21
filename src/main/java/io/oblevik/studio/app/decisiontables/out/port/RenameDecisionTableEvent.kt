/*
 * Carries a rename from oldCode to code within an optional profile. Its factory copies each field
 * from the rename command.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.RenameDecisionTableCommand

/**
 * This is a plain class, so unlike the data-class events it has no value equality and no copy.
 */
class RenameDecisionTableEvent(val oldCode: String, val code: String, val profileCode: String?) {
    companion object {
        fun from(command: RenameDecisionTableCommand): RenameDecisionTableEvent = RenameDecisionTableEvent(
            oldCode = command.oldCode,
            code = command.code,
            profileCode = command.profileCode
        )
    }
}
