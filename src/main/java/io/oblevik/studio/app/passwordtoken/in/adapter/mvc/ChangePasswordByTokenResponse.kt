/*
 * Wraps only the status that the facade returns after a password change by token.
 */
package io.oblevik.studio.app.passwordtoken.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status

data class ChangePasswordByTokenResponse(val status: Status)
