/*
 * Outcome of token creation; SUCCESS is a shared instance holding Status.SUCCESS.
 */
package io.oblevik.studio.app.token.dto

import io.oblevik.studio.app.common.Status

class CreateTokenResult(val status: Status) {
    companion object {
        val SUCCESS = CreateTokenResult(Status.SUCCESS)
    }
}
