/*
 * Periodically fetches all licenses, asks the evaluator for a status and sets the shared block
 * flag when nothing is valid. This code only ever blocks; an ACTIVE result leaves the flag as it
 * was, so clearing it is left to the unblock port.
 */
package io.oblevik.studio.app.license.watcher

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.license.out.port.GetLicenseListPort
import io.oblevik.studio.domain.license.LicenseWatcherStatus
import org.springframework.scheduling.annotation.Scheduled

class LicenseWatcherService(
    private val getLicenseListPort: GetLicenseListPort,
    private val licenseStatusEvaluator: LicenseStatusEvaluator,
    private val licenseBlockState: LicenseBlockState,
) {
    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    /**
     * The defaults are a 300000 ms (five-minute) gap measured from the end of the previous run,
     * with the first run at startup.
     */
    @Scheduled(
        fixedDelayString = "\${oblevik.studio.license.watcher.fixed-delay:300000}",
        initialDelayString = "\${oblevik.studio.license.watcher.initial-delay:0}",
    )
    fun checkLicense() {
        // A failed fetch is logged and swallowed, so the block flag keeps its last value and the
        // next scheduled run tries again.
        runCatching { getLicenseListPort.handle() }
            .onFailure { t -> logger.error(t) { "Failed to fetch license list during watcher check" } }
            .onSuccess { licenses ->
                val currentStatus = licenseStatusEvaluator.evaluate(licenses)
                if (currentStatus == LicenseWatcherStatus.EXPIRED) {
                    logger.warn { "License has expired — blocking Studio access" }
                    licenseBlockState.block()
                }
            }
    }
}
