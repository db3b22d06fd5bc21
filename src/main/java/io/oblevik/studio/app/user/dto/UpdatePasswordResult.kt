/*
 * Reports a password update's outcome, with one shared SUCCESS instance.
 */
package io.oblevik.studio.app.user.dto

import io.oblevik.studio.app.common.Status

data class UpdatePasswordResult(val status: Status) {

    companion object {

        val SUCCESS = UpdatePasswordResult(Status.SUCCESS)
    }
}
