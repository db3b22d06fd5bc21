/*
 * Wraps the status of an update result as the body returned by updateTestCase.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.test.dto.UpdateTestCaseResult

data class UpdateTestCaseResponse(
    val status: Status
) {

    companion object {

        /**
         * Being internal, this factory can only be called from within the same module.
         */
        internal fun from(result: UpdateTestCaseResult) = UpdateTestCaseResponse(
            status = result.status
        )

    }

}
