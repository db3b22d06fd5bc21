/*
 * Names the password token that should be marked active.
 */
package io.oblevik.studio.app.passwordtoken.dto

data class SetPasswordTokenActiveCommand(
        val token: String
)
