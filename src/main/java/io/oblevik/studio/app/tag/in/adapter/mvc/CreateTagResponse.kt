/*
 * Carries a create-tag outcome status to MVC callers, built from a CreateTagResult or taken as the
 * shared success value.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.tag.dto.CreateTagResult

data class CreateTagResponse(
    val status: Status
) {
    companion object {

        val SUCCESS = CreateTagResponse(Status.SUCCESS)

        fun from(result: CreateTagResult) = CreateTagResponse(
            status = result.status
        )
    }
}
