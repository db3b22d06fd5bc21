/*
 * Outcome of deleting test cases; SUCCESS is one shared, value-compared instance.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.app.common.Status

data class DeleteTestCasesResult(
    val status: Status
) {
    companion object {
        val SUCCESS = DeleteTestCasesResult(status = Status.SUCCESS)
    }
}
