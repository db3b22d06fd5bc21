/*
 * Carries a detach outcome status, with a shared SUCCESS instance for reuse.
 */
package io.oblevik.studio.app.profile.dto

import io.oblevik.studio.app.common.Status

data class DetachFromProfileResult(val status: Status) {
    companion object {
        val SUCCESS = DetachFromProfileResult(Status.SUCCESS)
    }

}
