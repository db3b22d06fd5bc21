/*
 * Turns a CreateTokenResult into the response body, copying only its status.
 */
package io.oblevik.studio.app.token.dto

import io.oblevik.studio.app.common.Status

class CreateRuntimeTokenResponse(val status: Status) {
    companion object {
        fun from(result: CreateTokenResult) = CreateRuntimeTokenResponse(result.status)
    }
}
