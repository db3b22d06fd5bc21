/*
 * Reports the outcome status of a password change and the affected login.
 */
package io.oblevik.studio.app.passwordtoken.dto

import io.oblevik.studio.app.common.Status

data class ChangePasswordByTokenResult(
        val status: Status,
        val login: String
)
