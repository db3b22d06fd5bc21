/*
 * Outbound port that receives a delete event and returns nothing.
 */
package io.oblevik.studio.app.license.out.port

interface DeleteLicensePort {
    fun handle(event: DeleteLicenseEvent)
}
