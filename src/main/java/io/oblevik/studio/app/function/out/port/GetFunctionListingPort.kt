/*
 * Outbound contract that returns the StudioFunction list for one listing event.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.function.StudioFunction

interface GetFunctionListingPort {
    fun handle(event: GetFunctionListingEvent): List<StudioFunction>
}
