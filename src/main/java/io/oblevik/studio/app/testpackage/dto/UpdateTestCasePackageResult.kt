/*
 * Wraps the status of a package update.
 */
package io.oblevik.studio.app.testpackage.dto

import io.oblevik.studio.app.common.Status

data class UpdateTestCasePackageResult(
    val status: Status,
) {
    companion object {
        /**
         * One shared success instance, reusable because its only field is a read-only val.
         */
        val SUCCESS = UpdateTestCasePackageResult(Status.SUCCESS)
    }
}
