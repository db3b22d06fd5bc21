/*
 * Flattens a StudioFunction into one element of a function listing response. It unwraps its
 * value-type fields into plain strings and reduces the optional region to its code and version.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.domain.function.StudioFunction
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class FunctionListingElementResponse(
    val code: String,
    val type: String,
    val description: String?,
    val body: String,
    val tags: Set<String>,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val lastUpdate: LocalDateTime,
    val region: RegionHeaderResponse?,
    val profileCode: String?,
    val changedInSession: Boolean = false
) {
    companion object {
        fun from(function: StudioFunction): FunctionListingElementResponse {
            val region = function.region?.let { RegionHeaderResponse(it.code, it.version) }
            // changedInSession is the negation of function.head, so a function whose head flag is
            // false is reported as changed in the session.
            return FunctionListingElementResponse(
                function.code.code, function.type.name, function.description?.description, function.body.body,
                function.tags, function.lastUpdate, region, function.profileCode, !function.head
            )
        }
    }

    data class RegionHeaderResponse(val code: String, val version: String)
}
