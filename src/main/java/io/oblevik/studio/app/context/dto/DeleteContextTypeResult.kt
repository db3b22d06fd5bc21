/*
 * Wraps the delete outcome's Status; as a plain class, instances compare by identity.
 */
package io.oblevik.studio.app.context.dto

import io.oblevik.studio.app.common.Status

class DeleteContextTypeResult(val status: Status) {

    companion object {
        val SUCCESS = DeleteContextTypeResult(Status.SUCCESS)
    }
}
