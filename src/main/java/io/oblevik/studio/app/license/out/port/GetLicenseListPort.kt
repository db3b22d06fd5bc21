/*
 * Outbound port that returns a list of domain licenses and takes no filter.
 */
package io.oblevik.studio.app.license.out.port

import io.oblevik.studio.domain.license.License

interface GetLicenseListPort {
    fun handle(): List<License>
}
