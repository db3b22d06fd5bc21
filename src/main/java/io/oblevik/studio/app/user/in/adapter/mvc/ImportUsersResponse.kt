/*
 * Response body carrying only the common status of a user import.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status

data class ImportUsersResponse(
    val status: Status,
)
