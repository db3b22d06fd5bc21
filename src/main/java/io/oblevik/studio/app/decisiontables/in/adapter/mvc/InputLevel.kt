/*
 * Describes one level; when validated, null or empty code, name, type or source is rejected, while
 * matcher may be null.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import jakarta.validation.constraints.NotEmpty

data class InputLevel(
    @field:NotEmpty
    val code: String?,
    @field:NotEmpty
    val name: String?,
    @field:NotEmpty
    val type: String?,
    @field:NotEmpty
    val source: String?,
    val matcher: String?,
    val index: Int,
    val reverseMatcher: Boolean = false,
    val union: Boolean = false,
)
