/*
 * An outbound port returning VerifyDecisionTablesSha1Result, which ProfilerPort also imports from
 * this package.
 */
package io.oblevik.studio.app.profiler.out.port

interface VerifyDecisionTablesSha1Port {
    fun handle(event: VerifyDecisionTablesSha1Event): VerifyDecisionTablesSha1Result
}
