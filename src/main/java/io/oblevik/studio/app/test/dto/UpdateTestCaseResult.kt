/*
 * Wraps an update's status, with a shared ready-made SUCCESS result.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.app.common.Status

class UpdateTestCaseResult(
    val status: Status
) {
    companion object { val SUCCESS = UpdateTestCaseResult(Status.SUCCESS) }
}
