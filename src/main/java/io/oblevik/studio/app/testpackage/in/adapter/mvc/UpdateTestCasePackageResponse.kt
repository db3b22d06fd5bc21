/*
 * Exposes only the status of an update result as the response body.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.testpackage.dto.UpdateTestCasePackageResult

data class UpdateTestCasePackageResponse(val status: Status) {
    companion object {
        fun from(result: UpdateTestCasePackageResult) = UpdateTestCasePackageResponse(result.status)
    }
}
