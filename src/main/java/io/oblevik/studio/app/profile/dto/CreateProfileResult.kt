/*
 * Carries a profile creation's status, offering one shared success instance.
 */
package io.oblevik.studio.app.profile.dto

import io.oblevik.studio.app.common.Status

class CreateProfileResult(val status: Status) {
    companion object {
        val SUCCESS = CreateProfileResult(Status.SUCCESS)
    }
}
