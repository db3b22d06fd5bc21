/*
 * Declares the inbound license operations as one interface. Each operation takes a command or
 * query object and returns a result type: decoding a code, listing licenses, reading the active
 * license, creating one and deleting one.
 */
package io.oblevik.studio.app.license.`in`.port

import io.oblevik.studio.app.license.dto.CreateLicenseCommand
import io.oblevik.studio.app.license.dto.CreateLicenseResult
import io.oblevik.studio.app.license.dto.DecodeLicenseCommand
import io.oblevik.studio.app.license.dto.DecodeLicenseResult
import io.oblevik.studio.app.license.dto.DeleteLicenseCommand
import io.oblevik.studio.app.license.dto.DeleteLicenseResult
import io.oblevik.studio.app.license.dto.GetActiveLicenseQuery
import io.oblevik.studio.app.license.dto.GetActiveLicenseResult
import io.oblevik.studio.app.license.dto.GetLicenseListQuery
import io.oblevik.studio.app.license.dto.GetLicenseResult

interface LicensePort {
    fun decodeLicense(input: DecodeLicenseCommand): DecodeLicenseResult
    fun getLicenseList(input: GetLicenseListQuery): List<GetLicenseResult>
    /**
     * Returns a non-null result, so an implementation has to signal a missing active license some
     * other way than returning null.
     */
    fun getActiveLicense(input: GetActiveLicenseQuery): GetActiveLicenseResult
    fun createLicense(input: CreateLicenseCommand): CreateLicenseResult
    fun deleteLicense(input: DeleteLicenseCommand): DeleteLicenseResult
}
