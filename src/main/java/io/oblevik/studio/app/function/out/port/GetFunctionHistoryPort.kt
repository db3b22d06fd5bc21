/*
 * Outbound contract that returns a list of StudioFunctionHistoryEvent for one function code and
 * profile.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent

interface GetFunctionHistoryPort {
    fun handle(event: GetFunctionHistoryEvent): List<StudioFunctionHistoryEvent>
}
