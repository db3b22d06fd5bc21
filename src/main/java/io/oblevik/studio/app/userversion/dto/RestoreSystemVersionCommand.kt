/*
 * Requests that a profile go back to its system version, sent out as an event.
 */
package io.oblevik.studio.app.userversion.dto

import io.oblevik.studio.app.userversion.out.port.RestoreSystemVersionEvent

class RestoreSystemVersionCommand(val profileCode: String) {

    fun toEvent(): RestoreSystemVersionEvent = RestoreSystemVersionEvent(profileCode)
}
