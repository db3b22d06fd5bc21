/*
 * Outcome of creating a test case; SUCCESS is one shared instance.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.app.common.Status

class CreateTestCaseResult(
    val status: Status
) {
    companion object {
        val SUCCESS = CreateTestCaseResult(status = Status.SUCCESS)
    }
}
