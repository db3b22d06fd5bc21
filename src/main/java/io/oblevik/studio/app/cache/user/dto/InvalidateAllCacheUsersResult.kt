/*
 * Outcome of invalidating all cached users, with a shared SUCCESS instance for the normal case.
 */
package io.oblevik.studio.app.cache.user.dto

import io.oblevik.studio.app.common.Status

data class InvalidateAllCacheUsersResult(
    val status: Status
) {
    companion object {
        val SUCCESS = InvalidateAllCacheUsersResult(Status.SUCCESS)
    }
}
