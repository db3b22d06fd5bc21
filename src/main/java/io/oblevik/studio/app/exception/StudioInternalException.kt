/*
 * Internal error separate from StudioException: it carries a generated error id and creation
 * timestamp but no MessageCode or parameters, and any cause must be an Exception.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.common.util.UuidProvider
import java.time.ZonedDateTime

class StudioInternalException : RuntimeException {
    val errorId = UuidProvider.get()
    val timestamp: ZonedDateTime

    constructor(message: String) : super(message){
        this.timestamp = ZonedDateTime.now()
    }

    constructor(message: String, exception: Exception): super(message, exception){
        this.timestamp = ZonedDateTime.now()
    }
}
