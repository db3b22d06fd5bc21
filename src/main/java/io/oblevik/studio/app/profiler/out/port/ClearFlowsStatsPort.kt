/*
 * An outbound port whose handle returns nothing, like the decision tables and functions clear
 * ports.
 */
package io.oblevik.studio.app.profiler.out.port

interface ClearFlowsStatsPort {
    fun handle(event: ClearFlowsStatsEvent)
}
