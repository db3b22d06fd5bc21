/*
 * Implements the license facade by forwarding each operation to a dedicated use case, one per
 * method, and adds no logic of its own. Access checks, timestamps and the not-found exception all
 * live in those use cases. To change how an operation behaves, edit its use case rather than this
 * class.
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

/**
 * Each dependency is a concrete use-case class rather than an interface, so the wiring must supply
 * instances of exactly these types.
 */
class DefaultLicenseFacade(
    private val decodeLicenseUseCase: DecodeLicenseUseCase,
    private val getLicenseListUseCase: GetLicenseListUseCase,
    private val getActiveLicenseUseCase: GetActiveLicenseUseCase,
    private val createLicenseUseCase: CreateLicenseUseCase,
    private val deleteLicenseUseCase: DeleteLicenseUseCase,
) : LicenseFacade {

    override fun decodeLicense(input: DecodeLicenseCommand): DecodeLicenseResult {
        return decodeLicenseUseCase.handle(input)
    }

    override fun getLicenseList(input: GetLicenseListQuery): List<GetLicenseResult> {
        return getLicenseListUseCase.handle(input)
    }

    /**
     * Of the five use cases, only this one takes no authorization facade. It throws when no
     * license is found for the current moment.
     */
    override fun getActiveLicense(input: GetActiveLicenseQuery): GetActiveLicenseResult {
        return getActiveLicenseUseCase.handle(input)
    }

    override fun createLicense(input: CreateLicenseCommand): CreateLicenseResult {
        return createLicenseUseCase.handle(input)
    }

    override fun deleteLicense(input: DeleteLicenseCommand): DeleteLicenseResult {
        return deleteLicenseUseCase.handle(input)
    }
}
