/*
 * Response that carries only the status of a create call, taken from a CreateTestCaseResult.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.test.dto.CreateTestCaseResult

data class CreateTestCaseResponse(val status: Status) {
    companion object {
        /**
         * internal limits this factory to callers in the same module.
         */
        internal fun from(result: CreateTestCaseResult): CreateTestCaseResponse {
            return CreateTestCaseResponse(result.status)
        }
    }
}
