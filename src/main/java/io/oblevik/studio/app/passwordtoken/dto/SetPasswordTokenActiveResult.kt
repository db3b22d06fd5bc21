/*
 * Wraps a status for the result of marking a token active, with SUCCESS as a shared instance.
 */
package io.oblevik.studio.app.passwordtoken.dto

import io.oblevik.studio.app.common.Status

data class SetPasswordTokenActiveResult(val status: Status) {
    companion object {
        val SUCCESS = SetPasswordTokenActiveResult(Status.SUCCESS)
    }
}
