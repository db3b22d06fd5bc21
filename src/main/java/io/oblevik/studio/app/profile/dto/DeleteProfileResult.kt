/*
 * Private constructor makes the shared SUCCESS the only deletion result instance.
 */
package io.oblevik.studio.app.profile.dto

import io.oblevik.studio.app.common.Status

class DeleteProfileResult private constructor(val status: Status) {
    companion object {
        val SUCCESS = DeleteProfileResult(Status.SUCCESS)
    }
}
