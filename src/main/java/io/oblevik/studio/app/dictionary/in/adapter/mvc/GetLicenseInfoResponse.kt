/*
 * Carries the facade's license flag out to REST clients as a JSON response body.
 */
package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoResult

data class GetLicenseInfoResponse(
    val activeLicense: Boolean
) {
    companion object {
        /**
         * Copies only activeLicense from the result.
         */
        fun from(getLicenseInfoResult: GetLicenseInfoResult): GetLicenseInfoResponse {
            return GetLicenseInfoResponse(getLicenseInfoResult.activeLicense)
        }
    }
}
