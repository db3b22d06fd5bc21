/*
 * An outbound port returning RepairDecisionTablesSha1Result, the count record declared in this
 * package.
 */
package io.oblevik.studio.app.profiler.out.port

interface RepairDecisionTablesSha1Port {
    fun handle(event: RepairDecisionTablesSha1Event): RepairDecisionTablesSha1Result
}
