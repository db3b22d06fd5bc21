/*
 * Response body holding only the status the token facade returns.
 */
package io.oblevik.studio.app.passwordtoken.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status

data class SavePasswordTokenResponse(val status: Status)
