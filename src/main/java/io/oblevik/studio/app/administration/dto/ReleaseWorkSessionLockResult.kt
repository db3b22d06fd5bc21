/*
 * Release outcome holding a Status; SUCCESS is one shared instance, compared by identity.
 */
package io.oblevik.studio.app.administration.dto

import io.oblevik.studio.app.common.Status

class ReleaseWorkSessionLockResult(val status: Status) {

    companion object {
        val SUCCESS = ReleaseWorkSessionLockResult(Status.SUCCESS)
    }
}
