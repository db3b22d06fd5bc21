/*
 * Web response reporting the Status of a package deletion, copied straight from the
 * application-layer result.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.testpackage.dto.DeleteTestCasePackageResult

data class DeleteTestCasePackageResponse(
    val status: Status,
) {
    companion object {
        fun from(result: DeleteTestCasePackageResult): DeleteTestCasePackageResponse =
            DeleteTestCasePackageResponse(status = result.status)
    }
}
