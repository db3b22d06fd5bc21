/*
 * Shapes one generated input level for the MVC response by copying its six fields one to one.
 */
package io.oblevik.studio.app.ai.features.decisiontable.`in`.adapter.mvc

import io.oblevik.studio.app.ai.features.decisiontable.dto.GeneratedInputLevel

data class InputLevelResponse(
    val code: String,
    val name: String,
    val type: String,
    val matcher: String?,
    val source: String?,
    val union: Boolean,
) {
    companion object {
        /**
         * The matcher and source fields stay null whenever the level has none, because no default
         * is filled in.
         */
        fun from(level: GeneratedInputLevel) = InputLevelResponse(
            code = level.code,
            name = level.name,
            type = level.type,
            matcher = level.matcher,
            source = level.source,
            union = level.union,
        )
    }
}
