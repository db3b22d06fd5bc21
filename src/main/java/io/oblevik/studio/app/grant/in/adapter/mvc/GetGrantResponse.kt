/*
 * Maps a domain Grant to the JSON body of the grant endpoint by copying code, description and
 * creation date. The Schema annotation makes the docs show createDate as a string with an example
 * timestamp.
 */
package io.oblevik.studio.app.grant.`in`.adapter.mvc

import io.oblevik.studio.domain.grant.Grant
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetGrantResponse(
    val code: String,
    val description: String?,
    @field:Schema(
        example = "2023-03-28T11:55:02.941",
        implementation = String::class
    ) val createDate: LocalDateTime
) {
    companion object {
        fun from(result: Grant) = GetGrantResponse(
            code = result.code,
            description = result.description,
            createDate = result.createDate
        )
    }
}
