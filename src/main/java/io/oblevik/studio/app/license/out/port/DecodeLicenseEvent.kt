/*
 * Wraps a license code to be decoded by the outbound decode port.
 */
package io.oblevik.studio.app.license.out.port

data class DecodeLicenseEvent(
    val licenseCode: String,
)
