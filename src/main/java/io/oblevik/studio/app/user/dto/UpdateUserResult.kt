/*
 * Outcome of a user update, flagging whether the user's roles were reduced.
 */
package io.oblevik.studio.app.user.dto

import io.oblevik.studio.app.common.Status

data class UpdateUserResult(
    val status: Status,
    val reducedRoles: Boolean
)
