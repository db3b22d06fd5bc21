/*
 * Response that exposes only the status of a license creation; from copies
 * CreateLicenseResult.status into it unchanged.
 */
package io.oblevik.studio.app.license.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.license.dto.CreateLicenseResult

data class CreateLicenseResponse(
    val status: Status
) {
    companion object {
        fun from(result: CreateLicenseResult) : CreateLicenseResponse = CreateLicenseResponse(result.status)
    }
}
