/*
 * Spring drives the engine's diagnostics through this bean. Once the application is ready, it
 * attaches the store and records a CPU sample and a beat at once. The scheduled methods then
 * repeat each recording at its own rate. Every recording runs through recorded, so one failure
 * stops neither its own schedule nor the others.
 */
package io.oblevik.studio.app.diagnostic.out.adapter.runtime

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.runtime.engine.RuleEngine
import io.oblevik.studio.app.diagnostic.out.adapter.jdbc.DiagnosticJdbcAdapter
import org.springframework.boot.context.event.ApplicationReadyEvent
import org.springframework.context.event.EventListener
import org.springframework.scheduling.annotation.Scheduled
import org.springframework.stereotype.Component

/**
 * Has the studio's rule engine record its own JVM, as one engine instance, into the diagnostic
 * tables: from the start on, a heartbeat, a JVM metrics sample and a thread-state snapshot every
 * minute, a CPU sample every ten seconds (written as the minute's average and peak), each
 * call-stack report as it is made, and an hourly removal of old records.
 */
@Component
class RuleEngineDiagnosticsRecorder(
    private val ruleEngine: RuleEngine,
    private val store: DiagnosticJdbcAdapter,
) {
    private val logger = KotlinLogging.logger {}

    @EventListener(ApplicationReadyEvent::class)
    fun start() {
        // Attached before the first recordings below, so they are taken with the store in place.
        ruleEngine.diagnostics.attach(store)
        logger.info { "Recording rule engine instance ${ruleEngine.instanceId} (${ruleEngine.instanceName})." }
        // The scheduled runs begin only after their initial delay; without these calls, nothing
        // would be recorded until then.
        sampleCpu()
        beat()
    }

    @Scheduled(initialDelay = MINUTE, fixedRate = MINUTE)
    fun beat() = recorded("the heartbeat, metrics and thread states") { ruleEngine.diagnostics.beat() }

    @Scheduled(initialDelay = CPU_SAMPLE, fixedRate = CPU_SAMPLE)
    fun sampleCpu() = recorded("the CPU usage") { ruleEngine.diagnostics.sampleCpu() }

    @Scheduled(initialDelay = HOUR, fixedRate = HOUR)
    fun prune() = recorded("the removal of old records") { ruleEngine.diagnostics.prune() }

    /** A failed recording is logged; the next one is tried as planned. */
    private fun recorded(what: String, record: () -> Unit) {
        try {
            record()
        } catch (e: RuntimeException) {
            logger.warn(e) { "Recording $what of the rule engine failed." }
        }
    }

    private companion object {
        /**
         * Milliseconds, as initialDelay and fixedRate read them.
         */
        const val CPU_SAMPLE = 10_000L
        const val MINUTE = 60_000L
        const val HOUR = 3_600_000L
    }
}
