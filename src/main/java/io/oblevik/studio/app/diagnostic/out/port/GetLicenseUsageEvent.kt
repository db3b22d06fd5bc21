package io.oblevik.studio.app.diagnostic.out.port

/**
 * Requests license usage over a span given as a whole number of days.
 */
class GetLicenseUsageEvent(
    val days: Int,
)
