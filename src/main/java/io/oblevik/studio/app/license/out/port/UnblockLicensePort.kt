/*
 * Outbound port with a single argument-less unblock call, invoked after a license is created.
 */
package io.oblevik.studio.app.license.out.port

interface UnblockLicensePort {
    fun unblock()
}
