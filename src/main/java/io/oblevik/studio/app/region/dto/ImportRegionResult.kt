package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

/**
 * The result of an import region operation.
 */
data class ImportRegionResult(
    val status: Status
) {
    companion object {
        /**
         * One shared instance; data-class equality makes it equal any other success result.
         */
        val SUCCESS = ImportRegionResult(Status.SUCCESS)
    }
}
