/*
 * An outbound port with a Unit-returning handle, so nothing reports what was cleared.
 */
package io.oblevik.studio.app.profiler.out.port

interface ClearFunctionsStatsPort {
    fun handle(event: ClearFunctionsStatsEvent)
}
