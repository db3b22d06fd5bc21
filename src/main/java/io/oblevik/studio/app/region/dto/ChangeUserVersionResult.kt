/*
 * Wraps the Status of a user version change; not a data class, so two instances compare by
 * identity, and SUCCESS is one shared instance.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

class ChangeUserVersionResult(
    val status: Status
) {
    companion object {
        val SUCCESS = ChangeUserVersionResult(Status.SUCCESS)
    }
}
