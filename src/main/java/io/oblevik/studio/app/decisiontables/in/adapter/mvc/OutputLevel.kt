/*
 * Describes one output level. When validated, a null or empty code, name or type is rejected,
 * while index, blob and array are not checked.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import jakarta.validation.constraints.NotEmpty

data class OutputLevel(
    @field:NotEmpty
    val code: String?,
    @field:NotEmpty
    val name: String?,
    @field:NotEmpty
    val type: String?,
    val index: Int,
    val blob: Boolean = false,
    val array: Boolean = false,
)
