/*
 * Response that carries only the status of a license deletion; from copies
 * DeleteLicenseResult.status into it unchanged.
 */
package io.oblevik.studio.app.license.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.license.dto.DeleteLicenseResult

data class DeleteLicenseResponse(
    val status: Status
) {
    companion object {
        fun from(result: DeleteLicenseResult) : DeleteLicenseResponse = DeleteLicenseResponse(result.status)
    }
}
