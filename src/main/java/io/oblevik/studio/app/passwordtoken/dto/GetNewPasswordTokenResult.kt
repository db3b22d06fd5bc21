/*
 * Holds a newly issued token, its recipient email and the reset email type.
 */
package io.oblevik.studio.app.passwordtoken.dto

import io.oblevik.studio.domain.user.ResetPasswordEmailType

data class GetNewPasswordTokenResult(
        val token: String,
        val email: String,
        val emailType: ResetPasswordEmailType
)
