/*
 * Declares the license use-case contract by extending LicensePort and restating its five
 * operations: decoding a license, listing licenses, getting the active license, creating a license
 * and deleting one. Each operation takes one command or query object and returns one result
 * object.
 */
package io.oblevik.studio.app.license.usecase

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
import io.oblevik.studio.app.license.`in`.port.LicensePort

/**
 * Every member here overrides the port with the same signature, so an implementation must satisfy
 * both types; a method added here would widen only the facade.
 */
interface LicenseFacade : LicensePort {
    override fun decodeLicense(input: DecodeLicenseCommand): DecodeLicenseResult

    override fun getLicenseList(input: GetLicenseListQuery): List<GetLicenseResult>

    override fun getActiveLicense(input: GetActiveLicenseQuery): GetActiveLicenseResult

    override fun createLicense(input: CreateLicenseCommand): CreateLicenseResult

    override fun deleteLicense(input: DeleteLicenseCommand): DeleteLicenseResult
}
