/*
 * Outbound contract that resolves one GetFunctionEvent to a single StudioFunction.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.function.StudioFunction

interface GetFunctionPort {
    fun handle(event: GetFunctionEvent): StudioFunction
}
