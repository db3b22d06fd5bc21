/*
 * Outbound port turning an id event into one non-null StudioFunction.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.function.StudioFunction

interface GetHistoricalFunctionPort {
    fun handle(event: GetHistoricalFunctionEvent): StudioFunction
}
