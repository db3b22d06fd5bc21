/*
 * Result that wraps a Status and provides a ready-made SUCCESS instance for handlers.
 */
package io.oblevik.studio.app.profiler.dto

import io.oblevik.studio.app.common.Status

data class ClearJdbcUsageResult(val status: Status) {

    companion object {
        val SUCCESS = ClearJdbcUsageResult(Status.SUCCESS)
    }
}
