/*
 * Whether the watched licence is still active or has expired.
 */
package io.oblevik.studio.domain.license

enum class LicenseWatcherStatus {
    ACTIVE,
    EXPIRED,
}
