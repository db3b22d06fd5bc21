/*
 * Holds the cutoff time for DeleteOldPasswordTokensPort. from copies createdBefore unchanged from
 * the command, so both share one time zone meaning.
 */
package io.oblevik.studio.app.passwordtoken.out.port

import io.oblevik.studio.app.passwordtoken.dto.DeleteOldPasswordTokensCommand
import java.time.LocalDateTime

data class DeleteOldPasswordTokensEvent(val createdBefore: LocalDateTime) {
    companion object {
        fun from(command: DeleteOldPasswordTokensCommand): DeleteOldPasswordTokensEvent {
            return DeleteOldPasswordTokensEvent(createdBefore = command.createdBefore)
        }
    }
}
