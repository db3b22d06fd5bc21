/*
 * Carries the token strings to delete; toEvent passes the same list into a DeleteTokenEvent.
 */
package io.oblevik.studio.app.token.dto

import io.oblevik.studio.app.token.out.port.DeleteTokenEvent

class DeleteTokenListCommand(val tokens: List<String>) {

    internal fun toEvent() = DeleteTokenEvent(tokens)
}
