package io.oblevik.studio.app.userversion.dto

import io.oblevik.studio.app.userversion.out.port.RestoreSystemVersionEvent

class RestoreSystemVersionCommand(val profileCode: String) {

    /**
     * The event is built with no arguments; profileCode is not copied into it.
     */
    fun toEvent(): RestoreSystemVersionEvent = RestoreSystemVersionEvent()
}
