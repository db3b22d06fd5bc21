/*
 * Outbound port that receives a create event and returns nothing.
 */
package io.oblevik.studio.app.license.out.port

interface CreateLicensePort {
    fun handle(event: CreateLicenseEvent)
}
