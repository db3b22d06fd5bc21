/*
 * Wraps an operation status, with SUCCESS as a shared instance for the successful case.
 */
package io.oblevik.studio.app.passwordtoken.dto

import io.oblevik.studio.app.common.Status

data class SavePasswordTokenResult(
        val status: Status
) {
    companion object {
        val SUCCESS = SavePasswordTokenResult(Status.SUCCESS)
    }
}
