/*
 * Wraps a creation status; SUCCESS is one shared instance that compares by value.
 */
package io.oblevik.studio.app.testpackage.dto

import io.oblevik.studio.app.common.Status

data class CreateTestCasePackageResult(val status: Status) {
    companion object {
        val SUCCESS = CreateTestCasePackageResult(Status.SUCCESS)
    }
}
