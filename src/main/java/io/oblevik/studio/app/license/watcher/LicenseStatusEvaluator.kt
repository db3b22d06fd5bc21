/*
 * Reduces a list of licenses to ACTIVE if at least one is valid at the current local time, and to
 * EXPIRED otherwise, including for an empty list.
 */
package io.oblevik.studio.app.license.watcher

import io.oblevik.studio.domain.license.License
import io.oblevik.studio.domain.license.LicenseWatcherStatus
import java.time.LocalDateTime

class LicenseStatusEvaluator {
    fun evaluate(licenses: List<License>): LicenseWatcherStatus {
        val now = LocalDateTime.now()
        val activeLicenses = licenses.filter { license -> isActive(license, now) }
        return if (activeLicenses.isEmpty()) LicenseWatcherStatus.EXPIRED else LicenseWatcherStatus.ACTIVE
    }

    private fun isActive(license: License, now: LocalDateTime): Boolean {
        // Both bounds are inclusive: with validFrom 10:00 and validTo 12:00, the license counts as
        // active at exactly 10:00 and at exactly 12:00, and a null validTo never ends.
        if (now.isBefore(license.validFrom)) return false
        if (license.validTo == null) return true
        return !now.isAfter(license.validTo)
    }
}
