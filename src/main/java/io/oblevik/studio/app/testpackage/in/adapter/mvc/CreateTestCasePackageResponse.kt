/*
 * Web response reporting the Status of a package creation, copied straight from the
 * application-layer result.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.testpackage.dto.CreateTestCasePackageResult

data class CreateTestCasePackageResponse(
    val status: Status,
) {
    companion object {
        fun from(result: CreateTestCasePackageResult): CreateTestCasePackageResponse =
            CreateTestCasePackageResponse(status = result.status)
    }
}
